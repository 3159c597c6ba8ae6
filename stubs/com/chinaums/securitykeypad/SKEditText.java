// Stand-in for the outside Chinaums secure keypad library (shipped apart from the app, not served): the system keyboard types into a plain field.
package com.chinaums.securitykeypad;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SKEditText extends EditText {
    public SKEditText(Context context) {
        super(context);
    }

    public SKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SKEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPasswordLength(int length) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void clear() {
        setText("");
    }

    /**
     * The library's own cipher is not known here. The text leaves encrypted under the server's
     * random key, so the server that issued the key can read it: hex of a 12-byte IV followed by
     * AES-128/GCM of the UTF-8 text, the key being the first 16 bytes of SHA-256(randomKey).
     */
    public String getEncryptPassword(String keyVersion, String randomKey) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(randomKey).getBytes(StandardCharsets.UTF_8)), 16);
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(getText().toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : iv) {
                hex.append(String.format("%02x", b));
            }
            for (byte b : sealed) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
