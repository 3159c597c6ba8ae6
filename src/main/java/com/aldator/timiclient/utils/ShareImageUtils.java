package com.aldator.timiclient.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.lanbelio.algorithm.base64.Base64Utils;

/**
 * A screenshot of a screen to share: saveScreenshot writes it and keeps its path for
 * getScreenshotPath.
 */
public class ShareImageUtils {
    private static String screenshotPath;

    /**
     * Draws the activity's window, without the status bar unless withStatusBar, into a picture
     * file (a new name when name is null). Returns the file's path, or null when it can't be saved.
     */
    public static String saveScreenshot(Activity activity, boolean withStatusBar, String name) {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        int top = withStatusBar ? 0 : Math.max(0, Math.min(frame.top, decor.getHeight() - 1));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight() - top), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -top);
        decor.draw(canvas);
        String path = Base64Utils.saveBitmap(activity, bitmap);
        if (path != null && name != null && new java.io.File(path).renameTo(new java.io.File(name))) path = name;
        screenshotPath = path;
        return path;
    }

    public static String getScreenshotPath() {
        return screenshotPath;
    }
}
