package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A list of sliding rows that can be pulled down at its top: a header grows with the pull and shows
 * the last refresh time; let go past 60 dp it asks its {@link XListViewListener} to refresh.
 */
public class XListView extends ListViewCompat {
    private XListViewListener listener;
    private boolean pullLoadEnable;
    private final TextView header;
    private float downY;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addHeaderView(header, null, false);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    /** Pulling up at the end to load more; this list has no footer, so only the setting is kept. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setRefreshTime(String time) {
        header.setText(time);
    }

    public void stopRefresh() {
        header.setPadding(0, 0, 0, 0);
    }

    public void stopLoadMore() {
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        int pulled = (int) (ev.getRawY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (getFirstVisiblePosition() == 0 && pulled > 0) header.setPadding(0, pulled, 0, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (header.getPaddingTop() == 0 || listener == null) break;
                if (header.getPaddingTop() > 60 * getResources().getDisplayMetrics().density) {
                    listener.onRefresh();
                } else {
                    stopRefresh();
                    listener.selectItem(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
