/*
 * Lazily loads two typefaces from the app's assets and caches them in static fields.
 * Double-checked locking on the class lets only one thread at a time attempt each load. A failed
 * load is swallowed and returns null, and the next call tries again. TimiApplication.appContext
 * must be set before the first call.
 */
package app.common;

import android.graphics.Typeface;

import com.aldator.timiclient.TimiApplication;

public class FontLoader {

    public static Typeface helveticaThinFont;
    public static Typeface chineseFont;

    public static Typeface getChineseTypeface() {
        if (chineseFont == null) {
            synchronized (FontLoader.class) {
                if (chineseFont == null) {
                    try {
                        chineseFont = Typeface.createFromAsset(TimiApplication.appContext.getAssets(), "fonts/chinese_character.ttf");
                    } catch (Exception e) {
                    }
                }
            }
        }
        return chineseFont;
    }

    public static Typeface getThinTypeface() {
        if (helveticaThinFont == null) {
            synchronized (FontLoader.class) {
                if (helveticaThinFont == null) {
                    try {
                        helveticaThinFont = Typeface.createFromAsset(TimiApplication.appContext.getAssets(), "fonts/helvetica-neue-thin.ttf");
                    } catch (Exception e) {
                    }
                }
            }
        }
        return helveticaThinFont;
    }
}
