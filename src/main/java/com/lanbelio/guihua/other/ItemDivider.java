/*
 * RecyclerView decoration that draws one drawable as a divider under each attached child, with an
 * optional header line at the top and an optional background band behind each line. getItemOffsets
 * reserves the drawable's intrinsic height below every item, and above item 0 as well when a
 * header is set; onDrawOver paints into that space. initState turns the ShowState given at
 * construction into the hasHeader and noFooter flags, once.
 */
package com.lanbelio.guihua.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.guihua.base.common.log.L;

public class ItemDivider extends RecyclerView.ItemDecoration {
    private Drawable mDrawable;
    private boolean hasHeader;
    private boolean noFooter;
    private ShowState mState;
    /**
     * Zero means no background band; any non-zero colour is painted behind each divider across the
     * full width inside the parent's padding.
     */
    private int bgColor;
    /**
     * Pixel inset applied to both ends of each divider line; the background band ignores it.
     */
    private int paddingLR;

    /**
     * With no state given, both flags stay false and padding and colour stay 0, so every item gets
     * a plain divider below it.
     */
    public ItemDivider(Context context, int resId) {
        mDrawable = context.getResources().getDrawable(resId);
    }

    public ItemDivider(Context context, int resId, ShowState state) {
        mDrawable = context.getResources().getDrawable(resId);
        this.mState = state;
        initState();
    }

    public ItemDivider(Context context, int resId, ShowState state,int backgroundColor,int leftRightPadding) {
        mDrawable = context.getResources().getDrawable(resId);
        this.mState = state;
        this.paddingLR = leftRightPadding;
        this.bgColor = backgroundColor;
        initState();
    }

    private void initState() {
        if (mState != null) {
            switch (mState) {
                case hasHeader:
                    hasHeader = true;
                    break;
                case noFooter:
                    noFooter = true;
                    break;
                case noFooterAndHasHeader:
                    noFooter = true;
                    hasHeader = true;
                    break;
            }
        }
    }

    /**
     *
     * @param c 绘制上下文
     * @param parent recyclerView
     * @param state RecyclerView的一些状态
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Example: a 1080-wide list with no padding and paddingLR of 30 draws dividers from x=30
        // to x=1050.
        int left = parent.getPaddingLeft() + paddingLR;
        int right = parent.getWidth() - parent.getPaddingRight() - paddingLR;
        L.i("ItemDivider-onDrawOver");
        int childCount = parent.getChildCount();
        // Only the two noFooter states change childCount; hasHeader needs nothing here because the
        // header is drawn from the flag below.
        if (mState != null) {
            switch (mState) {
                case noFooter:
                    // When the last attached child is the last item, dropping one from the count
                    // skips its divider.
                    // Its bottom offset is still reserved in getItemOffsets.
                    if (childCount > 0 && parent.getChildAdapterPosition(parent.getChildAt(childCount - 1)) == state.getItemCount() - 1)
                        childCount--;
                    break;
                case hasHeader: {
                }
                break;
                case noFooterAndHasHeader:
                    if (childCount > 0 && parent.getChildAdapterPosition(parent.getChildAt(childCount - 1)) == state.getItemCount() - 1)
                        childCount--;
                    break;
            }
        }
        // The header line is drawn at y=0 of the RecyclerView, not above the first child, so it
        // stays in place while the list scrolls.
        if (hasHeader){
            if (bgColor != 0){
                Paint p = new Paint();
                p.setColor(bgColor);
                c.drawRect(left - paddingLR, 0, right + paddingLR, mDrawable.getIntrinsicHeight(), p);
            }
            mDrawable.setBounds(left,  0, right,mDrawable.getIntrinsicHeight());
            mDrawable.draw(c);
        }
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Each divider starts at the child's bottom plus its bottom margin, matching the space
            // reserved by getItemOffsets; for example, a child ending at 200 with no margin and a
            // 2px drawable gets a divider from 200 to 202.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDrawable.getIntrinsicHeight();
            if (bgColor != 0){
                Paint p = new Paint();
                p.setColor(bgColor);
                c.drawRect(left - paddingLR, top, right + paddingLR, bottom, p);
            }
            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        L.i("ItemDivider-getItemOffsets postion-"+(((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition()));
        // Uses the layout position, so the extra top space goes to whichever item is laid out
        // first.
        if (hasHeader && ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition() == 0){
            outRect.set(0, mDrawable.getIntrinsicHeight(),0,mDrawable.getIntrinsicHeight());
        }else{
            outRect.set(0, 0, 0, mDrawable.getIntrinsicHeight());
        }
    }

    public enum ShowState {
        noFooter, hasHeader, noFooterAndHasHeader;
    }
}
