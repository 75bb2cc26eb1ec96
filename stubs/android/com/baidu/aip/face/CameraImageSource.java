/* Stand-in for the Baidu face SDK's CameraImageSource (frames from a device's camera, not served by
   any registry here): only the members this app and the stand-in's engine call. */
package com.baidu.aip.face;

import android.content.Context;

import com.baidu.aip.face.camera.CameraControl;

public class CameraImageSource {

    private final CameraControl cameraControl;

    public CameraImageSource(Context context) {
        cameraControl = new CameraControl(context);
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void setPreviewView(PreviewView previewView) {
        cameraControl.setPreviewView(previewView);
    }

    void start() {
        cameraControl.start();
    }

    void stop() {
        cameraControl.stop();
    }
}
