/*
 * Static validation of mobile-number format.
 */
package com.lanbelio.guihua.account.utils;

public class GHOpenAccountUtils {
    /**
     * 11 位, 以 1 开头的手机号
     */
    public static boolean isPhone(String phone) {
        // matches needs the whole string, so "12345678901" passes and " 12345678901" or
        // "1234567890" fail.
        return phone != null && phone.matches("1\\d{10}");
    }
}
