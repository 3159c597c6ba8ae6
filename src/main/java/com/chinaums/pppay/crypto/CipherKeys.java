package com.chinaums.pppay.crypto;

/**
 * The card-data key halves, set by the properties pppay.cipher.primary and
 * pppay.cipher.secondary (16 hex digits each).
 */
public class CipherKeys {
    public static String primaryKey = System.getProperty("pppay.cipher.primary", "0123456789ABCDEF");
    public static String secondaryKey = System.getProperty("pppay.cipher.secondary", "FEDCBA9876543210");
}
