/* Stand-in for the Baidu face SDK's FaceTracker settings (on-device face engine, not served by any
   registry here): the setters this app calls. The stand-in measures a face only by its size and head
   pose, so only those settings and the crop size take effect; the others are accepted and unused. */
package com.baidu.idl.facesdk;

public class FaceTracker {

    private int minFaceSize;
    private boolean checkQuality;
    private int pitchThr = 90;
    private int yawThr = 90;
    private int rollThr = 90;
    private int cropFaceSize;

    public void set_min_face_size(int size) {
        minFaceSize = size;
    }

    public void set_isCheckQuality(boolean check) {
        checkQuality = check;
    }

    public void set_eulur_angle_thr(int pitch, int yaw, int roll) {
        pitchThr = pitch;
        yawThr = yaw;
        rollThr = roll;
    }

    public void set_cropFaceSize(int size) {
        cropFaceSize = size;
    }

    public int getCropFaceSize() {
        return cropFaceSize;
    }

    // Liveness, face confidence, occlusion, blur, light, alignment and tracking cadence: not measured here.
    public void set_isVerifyLive(boolean verify) {
    }

    public void set_notFace_thr(float thr) {
    }

    public void set_occlu_thr(float thr) {
    }

    public void set_isFineAlign(boolean fine) {
    }

    public void set_DetectMethodType(int type) {
    }

    public void set_illum_thr(float thr) {
    }

    public void set_blur_thr(float thr) {
    }

    public void set_max_reg_img_num(int num) {
    }

    public void set_track_by_detection_interval(int interval) {
    }

    /** The quality check a tracked face must pass (FaceFilter.TrackedModel.meetCriteria). */
    public boolean meetsQuality(FaceInfo info) {
        if (info == null) {
            return false;
        }
        if (!checkQuality) {
            return true;
        }
        float[] pose = info.headPose;
        return info.mWidth >= minFaceSize
                && (pose == null || (Math.abs(pose[0]) <= pitchThr && Math.abs(pose[1]) <= yawThr
                && Math.abs(pose[2]) <= rollThr));
    }
}
