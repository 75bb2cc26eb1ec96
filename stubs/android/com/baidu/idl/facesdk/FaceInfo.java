/* Stand-in for the Baidu face SDK's FaceInfo (one face the on-device engine found; not served by any
   registry here): the public fields this app reads, and a constructor for a run to describe the face
   in a still image as the engine would. */
package com.baidu.idl.facesdk;

public class FaceInfo {

    public int face_id;
    public int mCenter_x;
    public int mCenter_y;
    public int mWidth;
    /** pitch, yaw, roll in degrees, as the app reads them (headPose[0] pitch, headPose[1] yaw). */
    public float[] headPose;

    public FaceInfo(int faceId, int centerX, int centerY, int width, float pitch, float yaw, float roll) {
        this.face_id = faceId;
        this.mCenter_x = centerX;
        this.mCenter_y = centerY;
        this.mWidth = width;
        this.headPose = new float[]{pitch, yaw, roll};
    }
}
