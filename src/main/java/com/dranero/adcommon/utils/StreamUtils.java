package com.dranero.adcommon.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class StreamUtils {
    /** The image file of that name in the assets, or null when it is missing. */
    public static Drawable getImageFromAssetsFile(String fileName, Context context) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                return Drawable.createFromStream(in, fileName);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
