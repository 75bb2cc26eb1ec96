/*
 * Two file helpers. getDefaultFile resolves a named folder under the app's own storage root and
 * creates it if needed. deleteFile removes a file, or a whole directory tree depth-first.
 */
package com.wellalio.education.uitls.file;

import android.content.Context;

import com.wellalio.education.base.BaseApplication;

import java.io.File;

public class FileUtils {

    /**
     * 应用私有存储下名为 name 的目录（外部私有目录不可用时用内部 files 目录），不存在则创建。
     * 例如 "avatar"、"image"、"record"。
     */
    public static File getDefaultFile(String name) {
        Context context = BaseApplication.getInstance();
        // Returns null when external storage is not available, hence the fallback to internal
        // storage.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除文件，或连同内容删除目录；不存在也算成功
     */
    public static boolean deleteFile(File file) {
        // A null or missing file counts as already deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // Children go first because a directory can only be deleted when empty; listFiles
            // returns null on an I/O error, in which case no child is removed. The children's own
            // results are ignored, so the return value is that of deleting file itself, which is
            // false if anything stayed inside.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
