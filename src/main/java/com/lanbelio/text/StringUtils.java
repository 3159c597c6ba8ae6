/*
 * Compares strings so that two nulls are equal and null never equals text.
 */
package com.lanbelio.text;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
