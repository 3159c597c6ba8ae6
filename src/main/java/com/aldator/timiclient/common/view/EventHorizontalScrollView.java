/*
 * A HorizontalScrollView that tells a listener when scrolling is nearly at rest after the finger
 * lifts. Lifting schedules a check 100 ms later. handleMessage compares scrollX with the previous
 * sample and either fires onNearStop or schedules the next check. mLastPosX carries that sample
 * between checks.
 */
package com.aldator.timiclient.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import app.handler.WeakCallbackHandler;

/**
 * 带滑动事件回调的 HorizontalScrollView
 */
public class EventHorizontalScrollView extends HorizontalScrollView implements Handler.Callback {
    public static final String TAG = "EventHorizontalScrollView";

    public interface OnEventListener {
        /**
         * 滑动接近停止
         */
        void onNearStop();
    }

    private static final int MSG_STOP_DETECT = 0;
    private static final int MIN_DIFF_X = 80; // 小于这个差会认为滑动停止
    private static final int NEAR_STOP_DETECT_INTERVAL = 100; // 毫秒


    private WeakCallbackHandler<EventHorizontalScrollView> mHandler;


    public EventHorizontalScrollView(Context context) {
        this(context, null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_STOP_DETECT: {
                int scrolled = getScrollX();
                // Movement under 80 px in one 100 ms interval counts as near stop. For example, a
                // previous sample of 500 and a current one of 560 give 60, so the listener fires.
                if (Math.abs(scrolled - mLastPosX) < MIN_DIFF_X) {
                    if (mEventListener != null) {
                        mEventListener.onNearStop();
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_STOP_DETECT, NEAR_STOP_DETECT_INTERVAL);
                }
                // mLastPosX is only updated here, so the first check after a lift compares against
                // the value left by the previous check, or 0 initially.
                mLastPosX = scrolled;
            }
            break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Clearing pending checks first keeps repeated lifts down to a single chain of checks.
            mHandler.removeMessages(MSG_STOP_DETECT);
            mHandler.sendEmptyMessageDelayed(MSG_STOP_DETECT, NEAR_STOP_DETECT_INTERVAL);
        }
        return super.onTouchEvent(ev);
    }

    private OnEventListener mEventListener;

    private int mLastPosX;

    public void setEventListener(OnEventListener l) {
        mEventListener = l;
    }

    private Context mContext;

    public EventHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHandler = new WeakCallbackHandler<>(this);
        mLastPosX = 0;
    }
}
