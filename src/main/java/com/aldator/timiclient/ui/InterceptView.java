/*
 * An empty View added into the same RelativeLayout as another view. It forwards touches to that
 * view and first lets a listener veto each press. On ACTION_DOWN the listener receives the first
 * target view containing the touch, or the original view if none does; returning false swallows
 * that event.
 */
package com.aldator.timiclient.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanbelio.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class InterceptView extends View {
    public InterceptView(View view) {
        super(view.getContext());
        mOrigin = view;
        // The parent must be a RelativeLayout, or the cast fails.
        RelativeLayout parent = (RelativeLayout) view.getParent();
        parent.addView(this);
    }

    private View mOrigin;
    private OnEventListener mOnEventListener;
    private List<View> mTargetList = new ArrayList<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean result = true;
        if(action == MotionEvent.ACTION_DOWN) {//判断是否是点下去的动作
            if (mOnEventListener != null) {
                result = mOnEventListener.onDown(getRealView(ev), ev);
            }
        }

        // Only ACTION_DOWN consults the listener; later events keep result true and reach the
        // original view.
        if (result) {
            return mOrigin.dispatchTouchEvent(ev);
        }
        return true;
    }

    private View getRealView(MotionEvent ev) {
        View targetView = mOrigin;
        for (View view : mTargetList) {
            if (ViewUtils.isTouchInView(ev, view)) {
                targetView = view;
                break;
            }
        }
        return targetView;
    }


    public void setOnEventListener(OnEventListener onEventListener) {
        this.mOnEventListener = onEventListener;
    }

    public void setTarget(View view) {
        mTargetList.clear();
        mTargetList.add(view);
    }

    /**
     * The list is stored, not copied, so a later setTarget(View) clears the caller's list.
     */
    public void setTarget(List<View> viewList) {
        mTargetList = viewList;
    }

    public interface OnEventListener {
        boolean onDown(View origin, MotionEvent event);
    }

}
