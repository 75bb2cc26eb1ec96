/*
 * Runs one blocking MediaStore query on the calling thread, so callers should avoid the main
 * thread for large libraries. The listener is called before getReccent returns. It is called even
 * when the query fails, with whatever was read up to that point.
 */
package com.wellalio.education.photo.domain;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.wellalio.education.photo.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从系统媒体库读取本机图片
 */
public class PhotoSelectorDomain {

    public interface OnLocalReccentListener {
        /**
         * @param photos 可修改的列表，最新的在前
         */
        void onPhotoLoaded(List<PhotoModel> photos);
    }

    private final Context context;

    public PhotoSelectorDomain(Context context) {
        this.context = context;
    }

    /**
     * 读取最近的图片（按加入时间倒序，只要仍存在的 jpeg/png 文件），读完立即回调
     */
    public void getReccent(OnLocalReccentListener listener) {
        List<PhotoModel> photos = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // The two placeholders are bound in order to the jpeg and png values below.
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] args = {"image/jpeg", "image/png"};
        // try-with-resources closes the cursor, and a null cursor is allowed there.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.Images.Media.DATE_ADDED + " desc")) {
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A missing DATA column (index -1) leaves the list empty instead of throwing.
                while (column >= 0 && cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    // Rows whose files have since been deleted are skipped; this costs one file
                    // check per row.
                    if (path != null && new File(path).isFile()) {
                        photos.add(new PhotoModel(path));
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed; the partly filled list is still delivered below.
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onPhotoLoaded(photos);
        }
    }
}
