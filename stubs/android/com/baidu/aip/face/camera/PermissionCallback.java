/* Stand-in for the Baidu face SDK's camera PermissionCallback (not served by any registry here): asked
   when the camera may not be opened for want of the CAMERA permission. */
package com.baidu.aip.face.camera;

public interface PermissionCallback {
    boolean onRequestPermission();
}
