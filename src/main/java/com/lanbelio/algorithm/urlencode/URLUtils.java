/*
 * Wraps form-style URL encoding and decoding in UTF-8. Null or empty input, and any failure, is
 * logged and turned into an empty string instead of an exception.
 */
package com.lanbelio.algorithm.urlencode;

import android.util.Log;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class URLUtils {

    private static String TAG = "URLUtils";

    public static String urlEncoded(String url) {
        if (url == null || url.equals("")) {
            Log.e(TAG, "urlEncoded error:" + url);
            return "";
        }
        try {
            // The text is turned into default-charset bytes and read back as UTF-8. On Android the
            // default charset is UTF-8, so the text passes through unchanged.
            byte[] bytes = url.getBytes();
            String str = new String(bytes, "UTF-8");
            // Form encoding turns spaces into '+' and reserved characters into %XX, so "a b&c"
            // becomes "a+b%26c".
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "urlEncoded error:" + url, e);
            return "";
        }
    }

    public static String urlDecoded(String url) {
        if (url == null || url.equals("")) {
            Log.e(TAG, "urlDecoded error:" + url);
            return "";
        }
        try {
            byte[] bytes = url.getBytes();
            String str = new String(bytes, "UTF-8");
            // A malformed escape such as a lone "%" throws IllegalArgumentException, which ends in
            // the empty-string return.
            return URLDecoder.decode(str, "UTF-8");

        } catch (Exception e) {
            Log.e(TAG, "urlDecoded error:" + url, e);
            return "";
        }

    }
}
