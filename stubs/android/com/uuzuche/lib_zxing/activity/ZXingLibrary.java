/* Stand-in for lib_zxing (com.uuzuche.lib_zxing, not served by any registry here): only the
 * members this app calls. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/** Keeps the screen's width, which the scan frame of the preview area is sized from. */
public class ZXingLibrary {

    static int screenWidthPx;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidthPx = dm.widthPixels;
    }
}
