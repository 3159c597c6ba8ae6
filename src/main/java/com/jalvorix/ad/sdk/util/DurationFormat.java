package com.jalvorix.ad.sdk.util;

import java.util.Locale;

public class DurationFormat {
    /** Seconds as m:ss, or h:mm:ss from one hour on. */
    public static String format(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }
}
