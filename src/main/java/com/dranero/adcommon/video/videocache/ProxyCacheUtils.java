/*
 * Hashes text with MD5 into 32 lower-case hex characters.
 */
package com.dranero.adcommon.video.videocache;

import java.security.MessageDigest;

public class ProxyCacheUtils {
    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String computeMD5(String string) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // A failure is thrown as IllegalStateException, whereas SecurityUtils.MD5 returns an
            // empty string.
            throw new IllegalStateException(e);
        }
    }
}
