/*
 * Builds its options on a Crop instance and at start takes Crop's own intent, changing only the
 * activity it targets. Options must therefore be set before start.
 */
package com.wellalio.education.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;

/**
 * 与 {@link Crop} 相同的裁剪参数，只是打开本应用的 {@link CropActivity}（浅色状态栏）。
 * 结果照旧用 Crop.getOutput(data) 读取。
 */
public class MyCrop {

    private final Crop crop;

    private MyCrop(Uri source, Uri destination) {
        crop = Crop.of(source, destination);
    }

    /**
     * @param source      要裁剪的图片
     * @param destination 裁剪结果写入的位置
     */
    public static MyCrop of(Uri source, Uri destination) {
        return new MyCrop(source, destination);
    }

    public MyCrop withAspect(int x, int y) {
        crop.withAspect(x, y);
        return this;
    }

    public MyCrop asSquare() {
        crop.asSquare();
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = crop.getIntent(activity);
        // setClass replaces only the target component, so the source, output and aspect extras
        // Crop wrote reach CropActivity unchanged.
        intent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
