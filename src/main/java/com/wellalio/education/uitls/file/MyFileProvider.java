package com.wellalio.education.uitls.file;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 应用自己的 FileProvider（清单中 authorities 为 包名 + ".fileprovider"），
 * 把私有目录下的文件以 content:// 交给相机等其他应用读写。
 */
public class MyFileProvider extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
