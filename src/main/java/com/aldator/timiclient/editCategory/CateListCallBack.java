/*
 * Drives drag reordering for the category list. ItemTouchHelper asks it which directions each row
 * may move, forwards each move to EditCateAdapter.moveItem, and reports when a drag starts and
 * ends so the adapter can highlight the dragged row. A drag can begin on a long press or when the
 * adapter calls startDrag, and swiping is switched off.
 */
package com.aldator.timiclient.editCategory;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class CateListCallBack extends ItemTouchHelper.Callback {

    /**
     * Held only so onSelectedChanged, which gets no RecyclerView argument, can reach the adapter.
     */
    private RecyclerView mRecyclerView;

    public CateListCallBack(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // EditCateActivity installs a LinearLayoutManager, so it uses the else branch; the swipe
        // flags returned there have no effect because isItemViewSwipeEnabled returns false.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            //如果是listview对应的LinearLayoutManager
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        final int fromPos = viewHolder.getAdapterPosition();
        final int toPos = target.getAdapterPosition();
        // The adapter always returns true, which tells ItemTouchHelper the move was accepted.
        return ((EditCateAdapter) recyclerView.getAdapter()).moveItem(fromPos, toPos);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper passes a null holder on return to idle, so the adapter can restore the
        // last dragged row's background and forget that row.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG || actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            ((EditCateAdapter)mRecyclerView.getAdapter()).onDraggedChanged(viewHolder);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
