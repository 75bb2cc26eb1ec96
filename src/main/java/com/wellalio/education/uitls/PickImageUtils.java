/*
 * Starts a square crop of an image into a new file in the app-private avatar folder, with the
 * result returned to the calling activity under Crop.REQUEST_CROP.
 */
package com.wellalio.education.uitls;

import android.app.Activity;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;
import com.wellalio.education.photo.MyCrop;
import com.wellalio.education.uitls.file.FileUtils;

import java.io.File;

public class PickImageUtils {

    /**
     * 正方形裁剪图片，结果写到 avatar 目录下以当前毫秒命名的 jpg，
     * 以 Crop.REQUEST_CROP 回到 activity 的 onActivityResult（Crop.getOutput 取结果）。
     */
    public static void startPhotoZoom(Activity activity, Uri source, int size) {
        // getDefaultFile creates the avatar folder when it is missing, so the output's parent
        // directory exists before cropping starts.
        File output = new File(FileUtils.getDefaultFile("avatar"), System.currentTimeMillis() + ".jpg");
        MyCrop.of(source, Uri.fromFile(output)).withAspect(size, size).asSquare().start(activity, Crop.REQUEST_CROP);
    }
}
