/*
 * ViewPager that also reports taps: onTouchEvent stores the down position, and on release with
 * less than 5 px of movement calls onSingleTouch, which forwards to the listener if one is set.
 * While more than one child exists, down and move events ask the parent not to intercept, so a
 * scrolling parent does not take the paging gesture.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

//继承原来的ViewPager类
public class TlcViewPaper extends ViewPager {
    //传递进来的onSingTouch接口的对象
    public OnSingleTouchListener onSingleTouchListener;
    public PointF downPoint = new PointF();
 
    public TlcViewPaper(Context context) {
        super(context);
    }
 
    public TlcViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    //单击事件的监听
    public interface OnSingleTouchListener {
        public void onSingleTouch(View v);
    }
 
    /** 设置OnSingTouchListener，供外部调用来设置单击事件 */
    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }
 
    public void onSingleTouch(View v) {
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch(v);
        }
    }
 
    /** 监听用户的滑动事件，并判断用户是想滑动还是想点击 */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = evt.getX();
                downPoint.y = evt.getY();
                //通知父控件不要干扰ViewPager
                if(getChildCount() > 1){
                    // With one child there is nothing to page, so the parent keeps its gestures.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(getChildCount() > 1){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                float relativeX = evt.getX() - downPoint.x;
                float relativeY = evt.getY() - downPoint.y;
               //用户想点击
                if (PointF.length(relativeX, relativeY)<5) {
                    onSingleTouch(this);
                    // The up event still reaches ViewPager before true is returned regardless of
                    // its result.
                    super.onTouchEvent(evt);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(evt);
    }
}
