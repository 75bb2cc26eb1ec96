/* Stand-in for the Baidu face SDK's camera control (a device's camera, not served by any registry
   here): only the members this app and the stand-in's engine call. The camera opens only with the
   CAMERA permission granted; otherwise it asks the app's PermissionCallback, as on a device. */
package com.baidu.aip.face.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.aip.face.PreviewView;

public class CameraControl {

    private final Context context;
    private int cameraFacing;
    private int displayOrientation;
    private PermissionCallback permissionCallback;
    private PreviewView previewView;
    private boolean opened;

    public CameraControl(Context context) {
        this.context = context;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setDisplayOrientation(int displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public void setPreviewView(PreviewView previewView) {
        this.previewView = previewView;
    }

    public PreviewView getPreviewView() {
        return previewView;
    }

    public void start() {
        opened = context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (!opened && permissionCallback != null) {
            permissionCallback.onRequestPermission();
        }
    }

    public void stop() {
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }
}
