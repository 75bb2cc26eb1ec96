/* Stand-in for the Baidu face SDK's native FaceSDK (not served by any registry here): only the member
   this app calls. There is no native engine here, so there are no worker threads to size. */
package com.baidu.idl.facesdk;

public class FaceSDK {

    public static void setNumberOfThreads(int count) {
    }
}
