/*
 * Null and zero length both count as empty; whitespace does not.
 */
package com.dranero.adcommon.network.httpclient.util;

public final class TextUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
