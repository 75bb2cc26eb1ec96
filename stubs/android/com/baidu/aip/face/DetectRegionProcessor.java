/* Stand-in for the Baidu face SDK's DetectRegionProcessor (not served by any registry here): keeps the
   detect region the app sets; the faces a run hands in are already given in frame coordinates. */
package com.baidu.aip.face;

import android.graphics.RectF;

public class DetectRegionProcessor {

    private final RectF detectedRect = new RectF();

    public void setDetectedRect(RectF rect) {
        detectedRect.set(rect);
    }
}
