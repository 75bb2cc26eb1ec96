/* Stand-in for the Baidu face SDK's ImageFrame (one camera frame; not served by any registry here):
   only the members this app and the stand-in's engine call. Here a frame is a still image a run hands in. */
package com.baidu.aip;

import android.graphics.Bitmap;

public class ImageFrame {

    private final Bitmap bitmap;

    public ImageFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
