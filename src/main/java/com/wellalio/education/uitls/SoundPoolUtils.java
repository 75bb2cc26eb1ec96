/*
 * Holds one shared SoundPool, created along with the instance, allowing two simultaneous streams
 * and using sonification audio attributes. getInstance and release lock the same class monitor, so
 * creation and teardown never interleave.
 */
package com.wellalio.education.uitls;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * 共用的短音效池（单例），页面关闭时 release
 */
public class SoundPoolUtils {

    private static SoundPoolUtils instance;
    private SoundPool soundPool;

    private SoundPoolUtils() {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    public static synchronized SoundPoolUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPoolUtils();
        }
        return instance;
    }

    /**
     * 释放音效池；之后再 getInstance 会新建一个
     */
    public void release() {
        // Class lock, the same monitor that the static synchronized getInstance uses.
        synchronized (SoundPoolUtils.class) {
            if (soundPool != null) {
                soundPool.release();
                // Nulled so that a second release call does nothing.
                soundPool = null;
            }
            // Clears the static reference only if it still points here, so releasing a stale
            // instance leaves a newer one in place.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
