/* Stand-in for the Baidu face SDK's FaceDetectManager (camera frames through the on-device face
   engine, not served by any registry here): only the members this app calls, plus the way a run hands
   in what a device's camera would see. There is no camera or native engine here, so the manager never
   delivers frames by itself (and, unlicensed, the real engine would not either): a run hands it a still
   image and the faces in it with deliverFrame, and the registered listeners get onDetectFace, then
   onTrack for each face, on the main looper. */
package com.baidu.aip.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.aip.FaceSDKManager;
import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceDetectManager {

    public interface OnFaceDetectListener {
        void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame);
    }

    /** The engine's code for a frame with no face in it. */
    public static final int NO_FACE_DETECTED = 6;

    private static FaceDetectManager started;

    private final Context context;
    private final List<DetectRegionProcessor> preProcessors = new ArrayList<>();
    private CameraImageSource imageSource;
    private int detectMax = 1;
    private OnFaceDetectListener onFaceDetectListener;
    private FaceFilter.OnTrackListener onTrackListener;
    private boolean running;

    public FaceDetectManager(Context context) {
        this.context = context;
    }

    /** The manager started last and not stopped since, if any: the one a device's camera feeds. */
    public static FaceDetectManager current() {
        return started;
    }

    public void setImageSource(CameraImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public void addPreProcessor(DetectRegionProcessor processor) {
        preProcessors.add(processor);
    }

    public void setDetectMax(int detectMax) {
        this.detectMax = detectMax;
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
        this.onFaceDetectListener = listener;
    }

    public void setOnTrackListener(FaceFilter.OnTrackListener listener) {
        this.onTrackListener = listener;
    }

    public void start() {
        running = true;
        started = this;
        if (imageSource != null) {
            imageSource.start();
        }
        if (!FaceSDKManager.getInstance().isLicensed()) {
            Log.w("FaceDetectManager", "face engine not licensed: no frames are detected by the engine itself");
        }
    }

    public void stop() {
        running = false;
        if (started == this) {
            started = null;
        }
        if (imageSource != null) {
            imageSource.stop();
        }
    }

    /**
     * What a device's camera would deliver while the manager runs and the camera is open: one frame
     * of a still image with the faces in it (frame coordinates, head pose in degrees). Returns false,
     * and delivers nothing, when the camera is not running.
     */
    public boolean deliverFrame(final Bitmap still, final FaceInfo... faces) {
        if (!running || imageSource == null || !imageSource.getCameraControl().isOpened()) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    detect(still, faces);
                }
            }
        });
        return true;
    }

    private void detect(Bitmap still, FaceInfo[] faces) {
        ImageFrame frame = new ImageFrame(still);
        PreviewView previewView = imageSource.getCameraControl().getPreviewView();
        if (previewView != null) {
            previewView.showFrame(still);
        }
        FaceInfo[] found = faces == null || faces.length == 0 ? null
                : Arrays.copyOf(faces, Math.min(faces.length, Math.max(1, detectMax)));
        if (onFaceDetectListener != null) {
            onFaceDetectListener.onDetectFace(found == null ? NO_FACE_DETECTED : 0, found, frame);
        }
        if (found != null && onTrackListener != null) {
            FaceTracker tracker = FaceSDKManager.getInstance().getFaceTracker(context);
            for (FaceInfo face : found) {
                onTrackListener.onTrack(new FaceFilter.TrackedModel(frame, face, tracker));
            }
        }
    }
}
