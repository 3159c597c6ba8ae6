/*
 * Button that applies the typeface from FontLoader.getChineseTypeface in every constructor through
 * init; if loading or applying throws, the stack trace is printed and the button keeps its default
 * typeface.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import app.common.FontLoader;

/**
 * 中文细字体
 *
 */
public class ThinChineseButton extends Button {
    public ThinChineseButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Catching here means a font failure cannot fail the constructor.
        try{
            Typeface typeface = FontLoader.getChineseTypeface();
            setTypeface(typeface);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public ThinChineseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThinChineseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
