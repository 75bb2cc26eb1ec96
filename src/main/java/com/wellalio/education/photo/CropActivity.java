/*
 * Reuses the library crop screen as it is; once the parent setup has run, it sets one system UI
 * flag on the window's decor view.
 */
package com.wellalio.education.photo;

import android.os.Bundle;
import android.view.Window;

import com.soundcloud.android.crop.CropImageActivity;

/**
 * 剪切页面，设置浅色状态栏
 */
public class CropActivity extends CropImageActivity {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Window localWindow = getWindow();
        // 8192 = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        localWindow.getDecorView().setSystemUiVisibility(8192);
    }
}
