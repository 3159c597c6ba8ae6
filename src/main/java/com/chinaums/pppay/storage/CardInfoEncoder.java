package com.chinaums.pppay.storage;

import android.app.Application;
import android.util.Base64;

import com.chinaums.pppay.crypto.DesCipher;
import com.chinaums.pppay.model.DefaultPayInfo;

import org.json.JSONObject;

/**
 * Encrypts the pay card's info with a derived key (3DES), for the NFC answer.
 */
public class CardInfoEncoder {
    /** key: 32 hex digits; the result is Base64, or "" when there is no card. */
    public static String encode(String key, DefaultPayInfo info, Application application) {
        if (info == null) {
            return "";
        }
        try {
            String json = new JSONObject().put("cardNum", info.cardNum).put("bankCode", info.bankCode)
                    .put("seed", info.seed).put("expDate", info.expDate).put("obfuscatedId", info.obfuscatedId)
                    .put("paymentMedium", info.paymentMedium).toString();
            byte[] keyBytes = new byte[key.length() / 2];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
            }
            return Base64.encodeToString(DesCipher.encrypt(json.getBytes("UTF-8"), keyBytes), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
