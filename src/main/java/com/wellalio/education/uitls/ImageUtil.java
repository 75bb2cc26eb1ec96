/*
 * Two independent bitmap helpers that keep no state between calls. BitmapToByte turns an image
 * file into JPEG bytes whose longer side is at most maxSide. It first decodes with a power-of-two
 * sample size and then scales exactly, so the full-size bitmap is never held in memory.
 * saveImageToGallery writes a bitmap as a JPEG, named by the current millisecond, into the shared
 * Pictures folder. On Android 10 and later it goes through MediaStore; on older systems, or when
 * that route fails, it writes a plain file and then requests a media scan.
 */
package com.wellalio.education.uitls;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * 读取图片文件并压缩：长边缩到 maxSide 像素以内（小图不放大），再编码为 JPEG。
     * 文件不存在或无法解码时返回 null。
     */
    public static byte[] BitmapToByte(String path, float maxSide) {
        if (android.text.TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        // 先按 2 的幂粗略缩小解码，省内存，再精确缩放
        int sample = 1;
        // Doubles the sample while one more halving still leaves the long side at or above
        // maxSide, so the coarse decode never drops below maxSide. Example: 4000 px and maxSide
        // 1000 give 2000 ≥ 1000 (sample 2), then 1000 ≥ 1000 (sample 4), then 500 < 1000 stops, so
        // the decode is 1000 px long.
        while (longSide / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        // Must be reset, otherwise the second decode would also read only the bounds and return
        // null.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Exact scale on the sampled size, applied only to shrink. Example: a 1500×1000 decode
        // with maxSide 1000 gives scale 0.667 and 1000×667, while an 800 px image gets a scale
        // above 1 and stays as it is.
        float scale = maxSide / Math.max(w, h);
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
            // createScaledBitmap can return the same object when the size is unchanged; recycling
            // it then would destroy the bitmap that still has to be compressed.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The pixels are no longer needed once they are encoded into out; the method returns null
        // when compress reports failure.
        bitmap.recycle();
        return ok ? out.toByteArray() : null;
    }

    /**
     * 把图片存进系统相册（Pictures 目录），成功返回 true
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return false;
        }
        String name = System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            try {
                // insert creates the gallery row first, and the JPEG bytes are then streamed into
                // its Uri.
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                        if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                            return true;
                        }
                    }
                    // Reached only when the stream was null or compress failed. It deletes the
                    // inserted row so no empty entry stays, then falls through to the file route,
                    // as thrown exceptions also do.
                    context.getContentResolver().delete(uri, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 旧系统，或媒体库不可用时，写入 Pictures 目录再通知媒体扫描
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Fails when the directory is missing and cannot be created.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return false;
        }
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Asks the media scanner to index the new file so gallery apps list it; the call is
        // asynchronous, and true is returned without waiting.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return true;
    }
}
