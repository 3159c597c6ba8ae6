/*
 * Keeps a header view that is not one of the list's children: it is measured in onMeasure, placed
 * at the top in onLayout, moved on each layout and scroll by configureHeaderView, and drawn over
 * the rows in dispatchDraw. configureHeaderView asks the adapter, through HeaderAdapter, for the
 * state of the first visible row's group and child, and lets it fill the header. With an adapter
 * that does not implement HeaderAdapter, configureHeaderView returns at once.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the current group pinned at the top; the adapter
 * tells through HeaderAdapter whether the header is hidden (0), shown (1) or pushed up (2).
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public interface HeaderAdapter {
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View mHeaderView;
    private HeaderAdapter mAdapter;
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View view) {
        mHeaderView = view;
        if (view != null) {
            // These params give measureChild a full-width, content-high header to measure.
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // The header is laid out at the top first; configureHeaderView then moves it only if
            // the first row is pushing it up.
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    private void configureHeaderView(int firstVisiblePosition) {
        if (mHeaderView == null || mAdapter == null) return;
        long packed = getExpandableListPosition(firstVisiblePosition);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        // A negative group means the first visible position is neither a group row nor a child
        // row, such as a list header view, so nothing is pinned.
        if (group < 0) {
            mHeaderVisible = false;
            return;
        }
        int state = mAdapter.getHeaderState(group, child);
        mHeaderVisible = state != 0;
        int y = 0;
        if (state == 2) {
            View first = getChildAt(0);
            // State 2 slides the header up by how far the first row's bottom is above the header's
            // height: with a header 80 high and the row bottom at 50, y is -30.
            if (first != null && first.getBottom() < mHeaderHeight) {
                y = first.getBottom() - mHeaderHeight;
            }
        }
        if (mHeaderVisible) {
            mAdapter.configureHeader(mHeaderView, group, child, 255);
            // Layout is repeated only when the top changes, so scrolling within one group doesn't
            // lay the header out again on every step.
            if (mHeaderView.getTop() != y) {
                mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawing after super puts the header over the rows.
        if (mHeaderView != null && mHeaderVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        configureHeaderView(getFirstVisiblePosition());
    }
}
