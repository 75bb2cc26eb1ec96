/* Stand-in for the Baidu face SDK's business.Config (not served by any registry here): the app's
   licence and cloud keys, kept as placeholders like the app's other keys; no licence or key is made. */
package com.baidu.aip.business;

public class Config {
    // Licence id and licence file (among the app's assets) that FaceSDKManager.init checks.
    public static String licenseID = "YOUR_FACE_LICENSE_ID";
    public static String licenseFileName = "idl-license.face-android";
    // Cloud keys for the access-token request.
    public static String apiKey = "YOUR_FACE_API_KEY";
    public static String secretKey = "YOUR_FACE_SECRET_KEY";
}
