package com.jalvorix.ad.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class StringEncoder {
    /** A report payload as URL-safe Base64 of its UTF-8 bytes. */
    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
