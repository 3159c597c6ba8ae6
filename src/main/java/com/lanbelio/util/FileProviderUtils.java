/*
 * Builds a Uri for a local file that another app can use. From Android 7.0 (API 24) this is a
 * content Uri from the app's FileProvider; below that it is a plain file Uri.
 */
package com.lanbelio.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileProviderUtils {
    /**
     * 文件的 Uri: 7.0 起经由本应用的 FileProvider (authority 为 包名.fileprovider)
     */
    public static Uri fromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
