package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanbelio.lang.Transformer;

import app.common.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字竖排的textView
 */
public class TlcTextView extends TextView {

    private String[] text;

    private int height, width;
    private float w,columW;
    private TextPaint paint;
    private float dx = 0, dy = 0;
    private float currentHeight = 0f;
    private String regex;

    public TlcTextView(Context context) {
        super(context);
        paint = getPaint();
        paint.setColor(Color.parseColor("#4D4D4D"));
        text = getSplitText();
    }

    public TlcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = getPaint();
        paint.setColor(Color.parseColor("#4D4D4D"));
        text = getSplitText();
    }

    public TlcTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = getPaint();
        paint.setColor(Color.parseColor("#4D4D4D"));
        text = getSplitText();
    }


    private int getColumCount(){
        int colums = (int) Math.ceil(text.length * paint.measureText("\u9fa5") * 1.2f / height);
        columW = colums * paint.measureText("\u9fa5");
        return colums;
    }

    /**
     * 分离成String[]
     */
    private String[] getSplitText() {
        String s = getText().toString();
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        regex = "[^\\u4e00-\\u9fa5]";
        if (paint != null) {
            w = paint.measureText("\u9fa5");
        }
        List<String> list = new ArrayList<>();
        for (int a = 0; a < s.length(); a++) {
            String m = s.substring(a, a+1);
            if(m.matches("[\\u0000-\\u00ff\\u4e00-\\u9fa5]") || !Character.isHighSurrogate(s.charAt(a))){
                list.add(m);
            }else{
                list.add(s.substring(a, Math.min(a+2,s.length())));
                a++;
            }
        }
        return Transformer.stringCollection2Strings(list);
    }

    @Override
    public void onDraw(Canvas canvas) {
        width = getWidth() - getPaddingLeft() - getPaddingRight();
        height = getHeight() - getPaddingTop() - getPaddingBottom();
        currentHeight = getPaddingTop();
        dx = width + getPaddingLeft();
        dy = currentHeight;
        if (text == null) {
            super.onDraw(canvas);
            return;
        }
        int colums = getColumCount();
        boolean isDrawDx = true;
        Logger.log("colum:" + colums);
        dx = columW + (width + getPaddingLeft() * 2 - columW) / 2 - paint.measureText("\u9fa5");
        int colum = 0;
        currentHeight = getPaddingTop();
        dy = getPaddingTop();
        for (int a = 0; a < text.length; a++) {
            String m = String.valueOf(text[a]);
            w = paint.measureText(m);
            if (m.matches(regex)) {
                w = paint.measureText("\u9fa5");
            }
            //判断是否换行
            currentHeight += w * 1.2;
            if (currentHeight > height + getPaddingTop()) {
                currentHeight = getPaddingTop() + w * 1.2f;
                dx -= w * 1.5;
                if (dx < getPaddingLeft()) {
                    return;
                }
                dy = getPaddingTop();
                colum++;
            } else if (a != 0) {
                dy += (w * 1.2);
            }
            //居中处理
            if (colum == colums - 1 && isDrawDx) {
                dy = (height - ((text.length - a) * w * 1.2f)) / 2 + getPaddingTop();
                isDrawDx = false;
            }
            canvas.drawText(m, dx, dy, paint);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        this.text = getSplitText();
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        paint.setColor(color);
        postInvalidate();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
    }
}
