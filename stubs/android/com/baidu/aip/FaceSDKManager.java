/* Stand-in for the Baidu face SDK's FaceSDKManager (a device's on-device face engine, not served by
   any registry here): only the members this app calls. The licence stays in force: init accepts only
   a licence file among the app's assets that names the licence id and this app's package. */
package com.baidu.aip;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.idl.facesdk.FaceTracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FaceSDKManager {

    private static final String TAG = "FaceSDKManager";
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private final FaceTracker tracker = new FaceTracker();
    private boolean licensed;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String licenseID, String licenseFileName) {
        licensed = licenceMatches(context, licenseID, licenseFileName);
        if (!licensed) {
            Log.w(TAG, "no valid licence '" + licenseFileName + "' for id '" + licenseID
                    + "' among the assets: the face engine detects nothing on its own");
        }
    }

    public FaceTracker getFaceTracker(Context context) {
        return tracker;
    }

    public boolean isLicensed() {
        return licensed;
    }

    private static boolean licenceMatches(Context context, String licenseID, String licenseFileName) {
        if (context == null || TextUtils.isEmpty(licenseID) || TextUtils.isEmpty(licenseFileName)) {
            return false;
        }
        try (InputStream in = context.getAssets().open(licenseFileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            String licence = out.toString("UTF-8");
            return licence.contains(licenseID) && licence.contains(context.getPackageName());
        } catch (IOException e) {
            return false;
        }
    }
}
