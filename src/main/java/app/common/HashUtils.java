/*
 * Hashes bytes with a named MessageDigest algorithm and hex-encodes the result through
 * HexUtils.encodeHex; md5 applies this to a string's UTF-8 bytes.
 */
package app.common;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public class HashUtils {

    public static String digestToHex(byte[] b, String algorithm) {
        byte[] digest = digest(b, algorithm);
        return HexUtils.encodeHex(digest);
    }
    
    /**
     * A GeneralSecurityException, such as an unknown algorithm name, is rethrown as an
     * IllegalStateException.
     */
    public static byte[] digest(byte[] b, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return digest.digest(b);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Security exception", e);
        }
    }
    
    /**
     * Returns null for null input, and also when UTF-8 encoding fails.
     */
    public static String md5(String s) {
        if (s == null) {
            return null;
        }
        try {
            return digestToHex(s.getBytes("utf-8"), "MD5");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
