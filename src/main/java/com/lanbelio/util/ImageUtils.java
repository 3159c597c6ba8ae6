/*
 * Starts the camera app so it saves a photo into a new file, and returns that file's path so the
 * caller can read the picture once the activity result arrives.
 */
package com.lanbelio.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

public class ImageUtils {
    /**
     * 打开相机拍照, 照片存到应用缓存目录; 返回照片的路径, 结果经 onActivityResult(requestCode) 返回
     */
    public static String takePhoto(Activity activity, int requestCode) {
        // Uses the internal cache when there is no external cache directory.
        File dir = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "photo");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.fromFile(activity, file));
        // Lets the camera app read and write the content Uri made by FileProviderUtils.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file.getAbsolutePath();
    }
}
