// Stand-in for the outside Chinaums secure keypad library (shipped apart from the app, not served): the system keyboard types into a plain field.
package com.chinaums.securitykeypad;

public interface KeypadListner {
    void onClick(int inputLength);

    void onDelete(int inputLength);

    void onFinish();

    void onCancle();
}
