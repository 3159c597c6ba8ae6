/*
 * Reformats the field after each edit by running the text through
 * StringFormatUtil.insertSeparator. When that changes the text, the result is written back and the
 * cursor is put at the end.
 */
package com.chinaums.pppay.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Shows a card number in groups of four digits while it is typed.
 */
public class CardNumberTextWatcher implements TextWatcher {
    private final EditText editText;
    private String lastText;

    public CardNumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // setText inside afterTextChanged calls this watcher again. lastText then equals the new
        // text, so the nested call returns at once and the recursion ends.
        if (text.equals(lastText)) {
            return;
        }
        lastText = StringFormatUtil.insertSeparator(text, 4, 4, ' ');
        if (!lastText.equals(text)) {
            editText.setText(lastText);
            editText.setSelection(lastText.length());
        }
    }
}
