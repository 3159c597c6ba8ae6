/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, using a 16-character key and
 * a fixed IV, and carries the ciphertext as Base64 without line breaks. The output of encrypt is
 * exactly the form decrypt takes, so both sides must keep the same mode, IV and Base64 flags.
 * decrypt reports every failure as null, while encrypt lets cipher and encoding errors propagate
 * to the caller.
 */
package com.lanbelio.algorithm;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Aes {

    public static String decrypt(String data,String passWord) throws Exception {
        if (passWord == null) return null;
        try {
            // The check counts characters, not the UTF-8 bytes that become the key, so only an
            // ASCII key surely gives the 16 bytes of AES-128.
            if (passWord.length()!=16) return null;
            byte[] raw = passWord.getBytes("utf-8");
            SecretKeySpec  skeySpec = new SecretKeySpec(raw,"AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,new IvParameterSpec("6HbN2vadZB4mYiH1".getBytes()));
            byte[] cipherText = Base64.decode(data,Base64.NO_WRAP);
            try {
                // A wrong key or corrupted input usually fails here on padding, and the method
                // then returns null instead of throwing.
                byte[] cd = cipher.doFinal(cipherText);
                return new String(cd,"utf-8");
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	    public static String encrypt(String data, String key) throws Exception {
        if (key == null)
            return null;
        if (key.length() != 16)
            return null;

        byte[] raw = key.getBytes("utf-8");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Uses the same IV as decrypt, so text encrypted here can be read back there with the same
        // key.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec("6HbN2vadZB4mYiH1".getBytes()));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("utf-8")), Base64.NO_WRAP);
    }

}
