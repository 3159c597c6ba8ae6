// Stand-in for the outside Chinaums secure keypad library (shipped apart from the app, not served): the system keyboard types into a plain field.
package com.chinaums.securitykeypad;

import android.app.Activity;

/** Holds the listener; there is no keypad window to show or hide. */
public class SecurityKeypad {
    /** Identifies this stand-in keypad to the server in place of the library's channel code. */
    public static final String CHANNEL_CODE = "standin";

    private KeypadListner listener;

    public void setKeypadListener(KeypadListner listener) {
        this.listener = listener;
    }

    public void bindEditText(SKEditText editText) {
    }

    public void setActivity(Activity activity) {
    }

    /** Shows the keypad. */
    public void attach(Activity activity) {
    }

    /** Hides the keypad. */
    public void detach(Activity activity) {
    }

    public void release() {
        listener = null;
    }

    public String getChannelCode() {
        return CHANNEL_CODE;
    }
}
