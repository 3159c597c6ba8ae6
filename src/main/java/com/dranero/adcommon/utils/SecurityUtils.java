/*
 * Hashes text to MD5 hex, and encrypts or decrypts text with DES: encrypting gives Base64 text and
 * decrypting takes it. Both DES methods build their cipher through one helper.
 */
package com.dranero.adcommon.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * MD5 (lower-case hex) and DES (ECB, PKCS5 padding, the first 8 bytes of the key, Base64 text).
 * A failure gives "" (MD5) or null (DES).
 */
public class SecurityUtils {

    public static String MD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Each of the 16 digest bytes becomes two hex digits, so the result is always 32
                // characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher des(int mode, String key) throws Exception {
        byte[] k = new byte[8];
        byte[] kb = key.getBytes("UTF-8");
        // The key's UTF-8 bytes fill an 8-byte buffer: a longer key is cut after 8 bytes and a
        // shorter one leaves the rest as zero bytes, so keys that share their first 8 bytes give
        // the same cipher.
        System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
        return cipher;
    }

    public static String encoderByDES(String data, String key) {
        try {
            return Base64.encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decoderByDES(String data, String key) {
        try {
            // Base64.DEFAULT decoding also accepts the unwrapped output of encoderByDES.
            return new String(des(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
