/*
 * A LinearLayout that takes part in nested scrolling as the parent of its children. Before a child
 * scrolls upward, the layout scrolls itself by up to the distance that brings that child to its
 * own top. It then makes the child taller by the same amount. Scrolling downward reverses this
 * until scrollY is back at 0. onFinishInflate must first have found the single RecyclerView child,
 * because onNestedPreScroll compares the scrolling target with it and reads its last fully visible
 * item.
 */
package com.aldator.timiclient.ui;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class VerticalScrollDecor extends LinearLayout implements NestedScrollingParent {

    // 结合NestedScrollingParentHelper滚动父处理辅助类
    private NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    /**
     * The single RecyclerView child found in onFinishInflate; onNestedPreScroll compares the
     * target against it and casts its layout manager to LinearLayoutManager.
     */
    private RecyclerView mRecyclerView;

    public VerticalScrollDecor(Context context) {
        this(context, null);
    }

    public VerticalScrollDecor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalScrollDecor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * 计算本布局可消费的滚动距离：
     *          nextDy > 0 时最多消费到朋友view滚到顶部为止
     *          nextDy < 0 时最多消费到本布局滚回原位为止
     *          其他情况不处理
     **/
    private int consume(View friendView, int nextDy){
        int scrollY = getScrollY();
        // remain is how far the friend view still sits below the visible top. Example: getY 300
        // and scrollY 100 give remain 200, so dy 50 consumes 50 and dy 250 consumes only 200.
        // Scrolling down with scrollY 100, dy -30 consumes -30 and dy -150 consumes -100, which
        // brings scrollY to 0.
        float remain = friendView.getY() - scrollY;
        if (nextDy > 0 && remain > 0) {  // 向上滚动
            return nextDy > remain ? (int) remain : nextDy;
        } else if (nextDy < 0 && scrollY > 0) {  // 向下滚动
            return Math.abs(nextDy) > scrollY ? -scrollY : nextDy; // 向下滚动时nextDy是负数，scrollY是正数
        }
        return 0;
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    // 判断是否可以嵌套滚动
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every nested scroll from any child on any axis; only the vertical distance is
        // used later, in onNestedPreScroll.
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = null;
        // Exactly one direct child may be a RecyclerView, and a second one or none throws. A
        // layout manager other than LinearLayoutManager, if already set, also throws, because
        // onNestedPreScroll casts it.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if(childView instanceof RecyclerView){
                if(mRecyclerView != null){
                    throw new RuntimeException("子view中RecyclerView只允许有一个.");
                }
                mRecyclerView = (RecyclerView) childView;
            }
        }
        if(mRecyclerView == null){
            throw new RuntimeException("子View中必须有一个RecyclerView");
        }
        if(mRecyclerView.getLayoutManager() != null && !(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)){
            throw new RuntimeException("RecyclerView必须是线性布局,是不是要求比较高?!");
        }
    }

    // 滚动前的准备：声明关联的子view
    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {

        // 关联嵌套滚动和父View
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    // 子view滚动前先由本布局消费，消费掉的距离同时加到子view的高度上
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if(target == mRecyclerView){  // RecyclerView子view滚动
            // When the list's last item is fully visible and dy is positive, nothing is consumed
            // and consumed[1] is left as passed, so the RecyclerView scrolls by itself.
            if(((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() == mRecyclerView.getAdapter().getItemCount() - 1){
                // 已经滚动到底部了
                if(dy > 0){
                    return;
                }
            }
        }
        int consumedDy = consume(target, dy);
        consumed[1] = consumedDy;
        scrollBy(0, consumedDy);
        if(consumedDy != 0){
            // The target grows by the consumed distance when the layout scrolls up and shrinks
            // when consumedDy is negative. This keeps it filling the space that the scroll
            // uncovers at the bottom.
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            layoutParams.height = target.getHeight() + consumedDy;
            target.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    // 嵌套滚动结束的处理
    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);
    }

    // 惯性滚动(fling)在子view消化之前的响应
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning false here and in onNestedFling leaves flings to the child; this layout moves
        // only during drag scrolls in onNestedPreScroll.
        return false;
    }

    // 惯性滚动(fling)在子view消化之后的响应
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }
}
