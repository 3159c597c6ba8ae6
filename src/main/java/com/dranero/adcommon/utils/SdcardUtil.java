package com.dranero.adcommon.utils;

import android.content.Context;

public class SdcardUtil {
    /** The folder for the SDK's own files (exception log), ending with a separator. */
    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/";
    }
}
