/*
 * Adds a clear icon to the right of an EditText; it shows only while the field has focus and holds
 * text, and it empties the field when a tap is released over it. init picks the icon, hides it,
 * and registers the view as its own focus and text listener. onFocusChange and onTextChanged then
 * toggle the icon through setClearIconVisible, and onTouchEvent checks whether the release point
 * falls on it. shakeAnimation builds a horizontal shake that startShakeAnimation plays on this
 * view.
 */
package com.chinaums.pppay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.chinaums.pppay.R;

/**
 * 自定义右侧带删除按钮的编辑框控件
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;
    /**
     * 控件是否有焦点
     */
    private boolean hasFoucs;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        //这里构造方法也很重要，不加这个很多属性不能在XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        // A right drawable set in XML is kept as the icon and then hidden like the default one.
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.icon_delete);
        }
        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws each drawable with the bounds it already has.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        setOnFocusChangeListener(this);
        //设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    public void startShakeAnimation() {
        this.startAnimation(shakeAnimation(5));
    }

    /**
     * 晃动动画
     *
     * @param counts 1秒钟内晃动多少下
     */
    public static Animation shakeAnimation(int counts) {
        // The cycle interpolator swings the view up to 10 pixels either side of its position,
        // repeating counts times over one second. startShakeAnimation's 5 gives cycles of 200 ms
        // each.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置在 EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和
     * EditText的宽度 - 图标到控件右边的间距之间时 我们就算点击了图标
     *
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is null while hidden, so taps there do nothing unless the icon is
            // showing.
            if (getCompoundDrawables()[2] != null) {
                // getTotalPaddingRight includes the icon and its drawable padding, so the zone
                // spans the icon horizontally; the y position is not checked. Example: a width of
                // 300, right padding of 10 and a 40-pixel icon with no drawable padding give a
                // total of 50, so releases between x 250 and 290 clear the text.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < (getWidth() - getPaddingRight()));
                if (isInnerWidth) {
                    this.setText("");
                }
            }
        }
        // The event still goes to EditText, so its normal touch handling runs even after clearing.
        return super.onTouchEvent(event);
    }

    /**
     * 当ClearEditText焦点发生变化时，有焦点且内容不为空时，显示清除图标；其他情况不显示
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().toString().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 当ClearEditText输入框里内容发生变化时，有焦点且内容不为空时,显示清除图标；内容为空时,不显示清除图标
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Ignored without focus, so text changes on an unfocused field never show the icon.
        if (hasFoucs) {
            setClearIconVisible(s.toString().length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置清除图标的显示或隐藏
     */
    public void setClearIconVisible(boolean delVisible) {
        Drawable right = delVisible ? mClearDrawable : null;
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

}
