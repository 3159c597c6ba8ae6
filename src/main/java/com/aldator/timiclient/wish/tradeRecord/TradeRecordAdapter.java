/*
 * Adapts wish records for a RecyclerView. The list holds either the records or a single
 * placeholder object, so an empty result still shows one hint row. getItemViewType picks the row
 * kind from the element's class, and onCreateViewHolder builds a record row or the hint row.
 * Record rows label, sign and colour their amount by status and cash flow.
 */
package com.aldator.timiclient.wish.tradeRecord;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.WishRecord;
import app.common.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY_HINT = 2;

    /**
     * Holds WishRecord items, or exactly one EmptyHint after setData received null or an empty
     * list.
     */
    private final List<Object> mData = new ArrayList<>();

    /**
     * Replaces all contents. Null or an empty list gives one hint row, so getItemCount returns 1.
     */
    public void setData(List<WishRecord> records) {
        this.mData.clear();
        if (records == null || records.isEmpty()) {
            mData.add(new EmptyHint());
        } else {
            this.mData.addAll(records);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than TYPE_ITEM gets the empty-hint layout.
        return viewType == TYPE_ITEM ? new VH(parent) : new EmptyVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_common_empty_hint, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Hint rows need no binding because EmptyVH sets their text once when it is created.
        if(getItemViewType(position) == TYPE_ITEM){
            VH vh = (VH) holder;
            vh.bindData((WishRecord) mData.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The class of the element, not its position, decides the row type.
        return mData.get(position) instanceof WishRecord ? TYPE_ITEM : TYPE_EMPTY_HINT;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class VH extends RecyclerView.ViewHolder{

        private WishRecord mItemData;

        private TextView mTimeTv;
        private TextView mDescTv;
        private TextView mStatusTv;
        private TextView mAmountTv;
        private View mLeftView;

        public VH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_record, parent, false));
            mTimeTv = (TextView) itemView.findViewById(R.id.tv_time);
            mDescTv = (TextView) itemView.findViewById(R.id.tv_desc);
            mStatusTv = (TextView) itemView.findViewById(R.id.tv_status);
            mAmountTv = (TextView) itemView.findViewById(R.id.tv_amount);
            mLeftView = itemView.findViewById(R.id.view_left);
        }

        /**
         * A null record leaves the recycled row's previous text and colours in place.
         */
        void bindData(WishRecord itemData){
            this.mItemData = itemData;
            if(this.mItemData != null){
                int color;
                mTimeTv.setText(DateUtils.formatDateMinute(this.mItemData.createTime));
                mDescTv.setText(this.mItemData.desc);
                // For status 0 the colour is the same in both directions; cashFlow 0 gets a plus
                // sign and any other value a minus, so 12.5 with cashFlow 0 shows +12.50. Statuses
                // 1 and 2 choose label and colour by direction, with status 2 using one colour
                // both ways. Any other status shows no label and an unsigned amount.
                if(this.mItemData.status == 0){
                    mStatusTv.setText("处理中");
                    color = 0xFFF6A623;
                    if(this.mItemData.cashFlow == 0){
                        mAmountTv.setText(String.format("+%.2f", this.mItemData.amount));
                    } else {
                        mAmountTv.setText(String.format("-%.2f", this.mItemData.amount));
                    }
                } else if(this.mItemData.status == 1){
                    if(this.mItemData.cashFlow == 0){
                        mStatusTv.setText("已存入");
                        color = 0xFFE85555;
                        mAmountTv.setText(String.format("+%.2f", this.mItemData.amount));
                    } else {
                        mStatusTv.setText("已取出");
                        color = 0xFF417505;
                        mAmountTv.setText(String.format("-%.2f", this.mItemData.amount));
                    }
                } else if(this.mItemData.status == 2){
                    if(this.mItemData.cashFlow == 0){
                        mStatusTv.setText("存入失败");
                        color = 0xFF4990E2;
                        mAmountTv.setText(String.format("+%.2f", this.mItemData.amount));
                    } else {
                        mStatusTv.setText("取出失败");
                        color = 0xFF4990E2;
                        mAmountTv.setText(String.format("-%.2f", this.mItemData.amount));
                    }
                } else {
                    mStatusTv.setText("");
                    color = 0xFF417505;
                    mAmountTv.setText(String.format("%.2f", this.mItemData.amount));
                }
                // The chosen colour tints the status text, the amount and the left bar together.
                mStatusTv.setTextColor(color);
                mLeftView.setBackgroundColor(color);
                mAmountTv.setTextColor(color);
            }
        }
    }

    public class EmptyVH extends RecyclerView.ViewHolder {

        public EmptyVH(View itemView) {
            super(itemView);
            TextView hintTv = (TextView) itemView.findViewById(R.id.tv_hint);
            hintTv.setText("没有交易记录");
        }
    }

    /**
     * Marker type only: its presence in mData makes that position a hint row.
     */
    class EmptyHint{

    }
}
