/*
 * Button subclass with the two standard constructors, so it can be declared in layout XML; it adds
 * no behavior.
 */
package com.lanbelio.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 发送按钮
 */
public class StateButton extends Button {
    public StateButton(Context context) {
        super(context);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
