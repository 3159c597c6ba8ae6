package com.chinaums.pppay.util;

import java.security.SecureRandom;

/**
 * Text helpers for inputs and web pages.
 */
public class StringFormatUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Groups the text: the separators are removed, then one is put after the first "first"
     * characters and after every "every" characters from there ("13812345678", 3, 4 gives
     * "138 1234 5678").
     */
    public static String insertSeparator(String text, int first, int every, char separator) {
        String plain = text == null ? "" : text.replace(String.valueOf(separator), "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            if (i == first || (i > first && (i - first) % every == 0)) {
                sb.append(separator);
            }
            sb.append(plain.charAt(i));
        }
        return sb.toString();
    }

    /** Random letters and digits. */
    public static String randomString(int length) {
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** Links that are no web page (tel:, sms:, app schemes) are not loaded in the web view. */
    public static boolean shouldInterceptUrl(String url) {
        return url != null && !url.startsWith("http://") && !url.startsWith("https://");
    }
}
