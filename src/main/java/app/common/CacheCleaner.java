/*
 * Empties the app's storage directories: each public method resolves one directory from the
 * Context and hands it to clearDirectory.
 */
package app.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheCleaner {

    public static void clearDatabases(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "databases");
        clearDirectory(dir);
    }

    public static void clearExternalCache(Context context) {
        // External cache is touched only when storage is mounted; a null getExternalCacheDir
        // result is ignored by clearDirectory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            clearDirectory(context.getExternalCacheDir());
        }
    }

    public static void clearFiles(Context context) {
        File dir = context.getFilesDir();
        clearDirectory(dir);
    }

    public static void clearCache(Context context) {
        File dir = context.getCacheDir();
        clearDirectory(dir);
    }

    public static void clearSharedPrefs(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        clearDirectory(dir);
    }

    /**
     * Deletes only direct children. File.delete fails on a non-empty subdirectory, so such
     * subdirectories and their contents stay.
     */
    public static void clearDirectory(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }
}
