package com.chinaums.pppay.crypto;

/**
 * Encrypts card data with the two halves of a 3DES key, each given as 16 hex digits.
 */
public class DataCipher {
    public static byte[] encrypt(byte[] data, String firstKeyHex, String secondKeyHex) {
        String hex = firstKeyHex + secondKeyHex;
        byte[] key = new byte[hex.length() / 2];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            return DesCipher.encrypt(data, key);
        } catch (Exception e) {
            throw new IllegalStateException("3DES is not available", e);
        }
    }
}
