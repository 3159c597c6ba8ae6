package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to show the actions laid out after its content (the content is as
 * wide as the row), and tells its {@link SlideChangeListener}.
 */
public class SlideView extends HorizontalScrollView {
    private SlideChangeListener listener;
    private float downX;
    private int downScroll;

    public SlideView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // a list gives its item clicks and long presses only to rows that take no focus
        setFocusable(false);
    }

    /** view is a horizontal row: the content first, then the actions. */
    public void setContentView(View view) {
        addView(view);
    }

    public void setOnSlideListener(SlideChangeListener listener) {
        this.listener = listener;
    }

    public void close() {
        smoothScrollTo(0, 0);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        View content = ((ViewGroup) getChildAt(0)).getChildAt(0);
        if (content.getLayoutParams().width != w) {
            content.getLayoutParams().width = w;
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /** The list (ListViewCompat) hands the row its touches, so that it still sees item clicks. */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /** A drag from ListViewCompat slides the row; let go, it snaps open or closed. */
    public void onRequireTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScroll = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollTo(downScroll + (int) (downX - ev.getX()), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int actions = getChildAt(0).getWidth() - getWidth();
                boolean open = getScrollX() > actions / 2;
                smoothScrollTo(open ? actions : 0, 0);
                if (listener != null) listener.onSlideChanged(this, open ? 2 : 0);
                break;
        }
    }
}
