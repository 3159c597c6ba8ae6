package com.chinaums.pppay.util;

import android.content.Context;

/**
 * Builds the APDU commands and answers of the NFC card emulation.
 */
public class CardDataUtils {
    /** A SELECT-by-name command for the application id: 00 A4 04 00 Lc aid. */
    public static byte[] transformBytes(byte[] aid) {
        byte[] cmd = new byte[5 + aid.length];
        cmd[1] = (byte) 0xA4;
        cmd[2] = 0x04;
        cmd[4] = (byte) aid.length;
        System.arraycopy(aid, 0, cmd, 5, aid.length);
        return cmd;
    }

    /** The encrypted card info for the POS. */
    public static byte[] buildCardResponse(Context context, String encryptedInfo) {
        try {
            return encryptedInfo.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The answer when no card info is ready. */
    public static byte[] buildDefaultResponse() {
        return new byte[]{0x00};
    }

    /** One status byte: 01 when the payment needs no password, else 00. */
    public static byte[] buildStatusResponse(boolean withoutPassword) {
        return new byte[]{(byte) (withoutPassword ? 0x01 : 0x00)};
    }

    /** The status byte followed by a message for the POS to show. */
    public static byte[] buildStatusMessage(boolean withoutPassword, String message) {
        byte[] text;
        try {
            text = message.getBytes("UTF-8");
        } catch (Exception e) {
            text = new byte[0];
        }
        byte[] data = new byte[1 + text.length];
        data[0] = buildStatusResponse(withoutPassword)[0];
        System.arraycopy(text, 0, data, 1, text.length);
        return data;
    }

    /** The data field (after the 5-byte header) of an APDU given in hex, as text. */
    public static String extractField(String apduHex, int hexLength) {
        if (apduHex == null || apduHex.length() < 10 + hexLength) {
            return "";
        }
        String hex = apduHex.substring(10, 10 + hexLength);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
