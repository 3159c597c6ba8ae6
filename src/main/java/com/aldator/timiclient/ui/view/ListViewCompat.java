package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The list of {@link SlideView} rows: it hands the touched row the touches and still does its own
 * item clicks.
 */
public class ListViewCompat extends ListView {
    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SlideView touched;

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touched = row instanceof SlideView ? (SlideView) row : null;
        }
        if (touched != null) touched.onRequireTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
