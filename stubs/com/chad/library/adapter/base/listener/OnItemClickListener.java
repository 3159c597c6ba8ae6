// Stand-in for BaseRecyclerViewAdapterHelper (not served by Maven Central): the members the app calls.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (detector == null) {
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    View child = rv.findChildViewUnder(ev.getX(), ev.getY());
                    if (child == null) {
                        return false;
                    }
                    BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(child);
                    BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
                    // Unlike the library's listener, the position is not shifted by the header
                    // count, and there are no long-press callbacks.
                    int position = holder.getAdapterPosition();
                    for (Integer id : holder.getChildClickViewIds()) {
                        View target = child.findViewById(id);
                        Rect rect = new Rect();
                        if (target != null && target.isShown() && target.getGlobalVisibleRect(rect)
                                && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                            onItemChildClick(adapter, target, position);
                            return true;
                        }
                    }
                    onSimpleItemClick(adapter, child, position);
                    return true;
                }
            });
        }
        detector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
