/* Stand-in for the Baidu face SDK's ImageSaveUtil (not served by any registry here): saves, finds and
   deletes camera captures as JPEG files in the app's files directory. */
package com.baidu.aip.business.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaveUtil {

    public static void saveCameraBitmap(Context context, Bitmap bitmap, String name) {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("ImageSaveUtil", "cannot save " + name, e);
        }
    }

    public static String loadCameraBitmapPath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    public static void deleteCameraBitmap(Context context, String name) {
        if (name != null) {
            new File(context.getFilesDir(), name).delete();
        }
    }
}
