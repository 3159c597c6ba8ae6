/*
 * Feeds a RecyclerView from one mixed list, mData, where an optional HeaderItem marker sits at
 * index 0 and is followed either by Wish objects or by a single EmptyItem placeholder when there
 * are no wishes. getItemViewType maps each entry's class to a view type, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder hands the raw entry to that holder's bindData.
 * setHeader and setData both edit mData and then refresh the whole list, and each keeps the header
 * marker in step with mHeaderView, so they may be called in either order.
 */
package com.aldator.timiclient.wish.wishbox;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.Wish;
import com.aldator.timiclient.ui.view.ProgressBarX;
import com.aldator.timiclient.wish.wishdetail.WishDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.BaseViewHolder> {
    /**
     * Reused as is by every HeaderViewHolder; while it is non-null, mData is kept starting with a
     * HeaderItem.
     */
    private View mHeaderView;

    /**
     * Holds HeaderItem, Wish or EmptyItem entries; adapter positions are plain indexes into this
     * list.
     */
    private final List<Object> mData = new ArrayList<>();

    /**
     * Rebuilds the list from scratch: with a header set and three wishes the result is
     * [HeaderItem, w1, w2, w3]; with a header and null or empty data it is [HeaderItem,
     * EmptyItem], so the empty hint shows below the header.
     */
    public void setData(List<Wish> data){
        mData.clear();
        if (mHeaderView != null){
            mData.add(0, new HeaderItem());
        }
        if (data == null || data.isEmpty()){
            mData.add(new EmptyItem());
        }else{
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    // 添加一个顶部视图
    public void setHeader(View headerView){
        mHeaderView = headerView;
        if (mHeaderView != null){
            // Inserts a marker only when index 0 does not already hold one, so calling setHeader
            // twice with a view still gives a single header row.
            if (mData.size() == 0 || !(mData.get(0) instanceof HeaderItem)){
                mData.add(0, new HeaderItem());
            }
        }else{
            // Clearing the header removes only a marker at index 0; an empty list is left
            // unchanged.
            if (mData.size() > 0 && mData.get(0) instanceof HeaderItem){
                mData.remove(0);
            }
        }

        notifyDataSetChanged();
    }


    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY_HINT = 2;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER){
            return new HeaderViewHolder(mHeaderView);
        }else if (viewType == TYPE_EMPTY_HINT){
            return new EmptyVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_common_empty_hint, parent, false));
        }else{
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_list, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder casts the entry itself, so the view type chosen for this position must match
        // the entry's class.
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        Object data = mData.get(position);
        if (data instanceof HeaderItem){
            return TYPE_HEADER;
        }else if (data instanceof EmptyItem){
            return TYPE_EMPTY_HINT;
        }else{
            return TYPE_ITEM;
        }
    }

    /**
     * Common base that lets onBindViewHolder bind any row through one untyped call.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder{

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindData(Object data);
    }

    class VH extends BaseViewHolder {
        private TextView mTitleTv;
        private ProgressBarX mPercentPbx;
        private TextView mAimMoneyTv;
        private TextView mCurrentMoneyTv;
        Wish mItemData;

        public VH(View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_title);
            mPercentPbx = (ProgressBarX) itemView.findViewById(R.id.pbx_percent);
            mAimMoneyTv = (TextView) itemView.findViewById(R.id.tv_aim_money);
            mCurrentMoneyTv = (TextView) itemView.findViewById(R.id.tv_current_money);
            // The listener reads mItemData at click time, so a recycled holder opens the detail
            // screen of whichever wish was bound to it last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WishDetailActivity.invoke(itemView.getContext(), mItemData.id);
                }
            });
        }

        @Override
        void bindData(Object data) {
            mItemData = (Wish) data;
            if (mItemData != null){
                mTitleTv.setText(mItemData.name);
                // Progress is currentAmount divided by targetAmount, computed as a double and then
                // narrowed to float, e.g. 250 of 1000 gives 0.25.
                mPercentPbx.setData((float) (mItemData.currentAmount / mItemData.targetAmount), false);
                // Both amounts are shown with two decimals, e.g. 1000 is shown as 1000.00.
                mAimMoneyTv.setText(String.format("目标金额 %.2f", mItemData.targetAmount));
                mCurrentMoneyTv.setText(String.format("存入资金  %.2f", mItemData.currentAmount));
            }
        }
    }

    class HeaderViewHolder extends BaseViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bindData(Object data) {

        }
    }

    class EmptyVH extends BaseViewHolder{
        private TextView mHintTv;
        public EmptyVH(View itemView) {
            super(itemView);
            mHintTv = (TextView) itemView.findViewById(R.id.tv_hint);
        }

        @Override
        void bindData(Object data) {
            // The entry is ignored; every empty row shows the same fixed hint text.
            mHintTv.setText("没有未完成的梦想");
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Marker types with no fields; only their class matters, and getItemViewType tests it with
     * instanceof.
     */
    class HeaderItem{}
    class EmptyItem{}
}
