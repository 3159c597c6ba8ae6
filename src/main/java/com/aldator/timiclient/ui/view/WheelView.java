/*
 * Picker that draws the rows around mCurrentItem, shifted by mOffset while a finger drags, and
 * moves mCurrentItem one step each time the drag passes half a row. Every change, from code or
 * from a drag, goes through setCurrentItem, which wraps or rejects out-of-range indexes and
 * notifies the listeners in the order they were added. On release mOffset drops back to 0, so the
 * wheel rests with the current item between the two lines.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows getVisibleItems() rows of its adapter with the current item in the
 * middle; dragging scrolls it by whole rows. Listeners hear each change of the current item.
 */
public class WheelView extends View {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
    private WheelAdapter mAdapter;
    private int mVisibleItems = 5;
    private boolean mCyclic;
    private int mCurrentItem;
    private float mLastY;
    private float mOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        // With an empty adapter setCurrentItem returns at once, so mCurrentItem keeps its old
        // value. When the new adapter is shorter, the current item is clamped to the last one and
        // listeners hear about it.
        if (mCurrentItem >= getCount()) setCurrentItem(getCount() - 1);
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return mVisibleItems;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!mCyclic) return;
            // Out-of-range indexes are ignored unless the wheel is cyclic; then they wrap, so with
            // 10 items -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        // Listeners hear only real changes, with the old and the new index; mOffset is left as it
        // is.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    /**
     * Text of the adapter item at index, or null outside the adapter.
     */
    public String getTextItem(int index) {
        int count = getCount();
        if (count == 0) return null;
        if (mCyclic) index = ((index % count) + count) % count;
        return index >= 0 && index < count ? mAdapter.getItem(index) : null;
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // A row is twice the text size: at a scaled density of 2, 18 sp text is 36 px, giving 72
        // px rows, and five visible rows measure 360 px plus padding.
        return (int) (mTextPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getItemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mLinePaint);
        // One extra row on each side (3 each way for 5 visible rows) fills the edges while rows
        // are dragged part way.
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getTextItem(mCurrentItem + i);
            if (text == null) continue;
            float y = centerY + i * itemHeight + mOffset;
            mTextPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // ascent is negative, so subtracting half of descent + ascent puts the text's vertical
            // middle on y.
            canvas.drawText(text, x, y - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel means the rest of the gesture doesn't come
        // here.
        if (!isEnabled() || getCount() == 0) return false;
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops a scrolling parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Whole rows dragged past the centre move the current item.
                while (mOffset > itemHeight / 2f && (mCyclic || mCurrentItem > 0)) {
                    // With 72 px rows, an offset of 40 passes 36, becomes -32 and moves to the
                    // previous item.
                    mOffset -= itemHeight;
                    setCurrentItem(mCurrentItem - 1);
                }
                // At the first or last item of a non-cyclic wheel, these loops stop and the offset
                // keeps growing until release.
                while (mOffset < -itemHeight / 2f && (mCyclic || mCurrentItem < getCount() - 1)) {
                    mOffset += itemHeight;
                    setCurrentItem(mCurrentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps back to the current item without animation.
                mOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
