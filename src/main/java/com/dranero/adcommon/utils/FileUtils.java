package com.dranero.adcommon.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;

public class FileUtils {
    /** True when the url names a GIF image. */
    public static boolean isGifView(String url) {
        return url != null && url.toLowerCase().contains(".gif");
    }

    /** The app's external files folder, or its internal one. */
    public static String getBaseDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }

    /** The video cache folder under the app's cache. */
    public static File getCacheDirFile(Context context) {
        File dir = new File(context.getCacheDir(), "emar-video-cache");
        dir.mkdirs();
        return dir;
    }

    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
