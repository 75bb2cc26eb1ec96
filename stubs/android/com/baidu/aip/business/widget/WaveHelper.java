/* Stand-in for the Baidu face SDK's WaveHelper (not served by any registry here): start() lets the
   water of a WaveView rise to half its height over one second, as progress while a face is held;
   cancel() stops it. */
package com.baidu.aip.business.widget;

import android.animation.ObjectAnimator;

public class WaveHelper {

    private final WaveView waveView;
    private ObjectAnimator animator;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        cancel();
        waveView.setWaterLevelRatio(0f);
        animator = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, 0.5f);
        animator.setDuration(1000);
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
