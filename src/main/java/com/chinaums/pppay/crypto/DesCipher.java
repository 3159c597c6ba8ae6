/*
 * Runs DESede in ECB mode without padding on data padded with zeros, using a 24-byte key built
 * from the given one. decrypt pads and keeps its input the same way and does not strip the zeros.
 */
package com.chinaums.pppay.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede, ECB) with a 16- or 24-byte key; data is padded with zeros to 8 bytes.
 */
public class DesCipher {
    private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
        byte[] k = new byte[24];
        System.arraycopy(key, 0, k, 0, Math.min(key.length, 24));
        // A 16-byte key K1K2 becomes K1K2K1 by copying its first 8 bytes to the end.
        if (key.length == 16) {
            System.arraycopy(key, 0, k, 16, 8);
        }
        // Rounds the length up to a multiple of 8, as NoPadding requires. 13 bytes become 16, with
        // three trailing zeros; 16 stay 16; empty input stays empty.
        byte[] padded = new byte[(data.length + 7) / 8 * 8];
        System.arraycopy(data, 0, padded, 0, data.length);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(padded);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }
}
