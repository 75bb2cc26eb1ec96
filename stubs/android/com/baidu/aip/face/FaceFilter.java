/* Stand-in for the Baidu face SDK's FaceFilter (tracked faces of the on-device engine, not served by
   any registry here): only the members this app and the stand-in call. */
package com.baidu.aip.face;

import android.graphics.Bitmap;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceTracker;

public class FaceFilter {

    public interface OnTrackListener {
        void onTrack(TrackedModel trackedModel);
    }

    /** One face tracked in one frame. */
    public static class TrackedModel {

        private final ImageFrame frame;
        private final FaceInfo info;
        private final FaceTracker tracker;

        public TrackedModel(ImageFrame frame, FaceInfo info, FaceTracker tracker) {
            this.frame = frame;
            this.info = info;
            this.tracker = tracker;
        }

        public FaceInfo getInfo() {
            return info;
        }

        public ImageFrame getImageFrame() {
            return frame;
        }

        /** True when the face passes the tracker's quality check (size and head pose). */
        public boolean meetCriteria() {
            return tracker.meetsQuality(info);
        }

        /** The square around the face, cut from the frame and scaled to the tracker's crop size; null if none. */
        public Bitmap cropFace() {
            Bitmap src = frame == null ? null : frame.getBitmap();
            if (src == null || info == null || info.mWidth <= 0) {
                return null;
            }
            int half = info.mWidth / 2;
            int left = Math.max(0, info.mCenter_x - half);
            int top = Math.max(0, info.mCenter_y - half);
            int right = Math.min(src.getWidth(), info.mCenter_x + half);
            int bottom = Math.min(src.getHeight(), info.mCenter_y + half);
            if (right <= left || bottom <= top) {
                return null;
            }
            Bitmap face = Bitmap.createBitmap(src, left, top, right - left, bottom - top);
            int size = tracker.getCropFaceSize();
            return size > 0 ? Bitmap.createScaledBitmap(face, size, size, true) : face;
        }
    }
}
