/*
 * Static app-wide settings: a screen density that defaults to 1.5 until
 * TimiApplicationLike.onCreate stores the real value, and a pictures path built once at class
 * load.
 */
package com.aldator.timiclient;

import android.os.Environment;

import java.io.File;

public class AppConfig {
    public static float density = 1.5f;

    public static String picturesPath;

    static {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Only the public Pictures directory is created here, not the TIMI subfolder. The trailing
        // separator lets callers append a file name directly.
        picturesPath = file.getAbsolutePath() + File.separator + "TIMI" + File.separator;
    }
    public static boolean enabled = true;
    public static String pattern = ".*";
}
