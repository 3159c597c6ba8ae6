/*
 * Adapter for the finished-wish list that mixes real Wish rows with a single placeholder row.
 * setData fills mData with the wishes, or with one EmptyItem when the list is null or empty.
 * getItemViewType then maps Wish objects to VH rows and anything else to EmptyVH, whose hint text
 * is fixed at construction. Only wish rows are bound per position, and tapping one opens the wish
 * detail screen for that wish's id.
 */
package com.aldator.timiclient.wish.wishHistory;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.Wish;
import app.common.DateUtils;
import com.aldator.timiclient.wish.wishdetail.WishDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class WishHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY_HINT = 2;

    /**
     * Holds either Wish objects or one EmptyItem, never both; before the first setData it is empty
     * and the list shows nothing.
     */
    private final List<Object> mData = new ArrayList<>();

    public void setData(List<Wish> data){
        mData.clear();
        // A null or empty list yields exactly one EmptyItem, so getItemCount returns 1 and the
        // hint row is shown in place of an empty list.
        if(data != null && !data.isEmpty()){
            mData.addAll(data);
        }else{
            mData.add(new EmptyItem());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = mData.get(position);
        // The type is decided by the object's class, so any non-Wish entry, which setData only
        // ever adds as an EmptyItem, becomes the hint row.
        if(object instanceof Wish){
            return TYPE_ITEM;
        }else{
            return TYPE_EMPTY_HINT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_ITEM){
            return new VH(parent);
        }else{
            return new EmptyVH(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_common_empty_hint, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The hint row needs no binding because its text is set once in the EmptyVH constructor.
        if(type == TYPE_ITEM){
            VH vh = (VH) holder;
            Wish itemData = (Wish) mData.get(position);
            vh.bindData(itemData);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class VH extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView mWishNameTv;
        private TextView mTargetAmountTv;
        private TextView mCurrentAmountTv;
        private TextView mDurationTv;
        private ImageView mStatusIv;

        private Wish mItemData;

        public VH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_history, parent, false));
            mWishNameTv = itemView.findViewById(R.id.tv_wish_name);
            mTargetAmountTv = itemView.findViewById(R.id.tv_target_amount);
            mCurrentAmountTv = itemView.findViewById(R.id.tv_current_amount);
            mDurationTv = itemView.findViewById(R.id.tv_duration);
            mStatusIv = itemView.findViewById(R.id.iv_status);

            itemView.setOnClickListener(this);
        }

        void bindData(Wish item){
            this.mItemData = item;
            if(mItemData != null){
                mWishNameTv.setText(mItemData.name);
                // Amounts are printed with two decimals inside the fixed label; for example, a
                // targetAmount of 1234.5 shows as 1234.50.
                mTargetAmountTv.setText(String.format("目标金额 %.2f元", mItemData.targetAmount));
                mCurrentAmountTv.setText(String.format("存入金额 %.2f元", mItemData.currentAmount));

                // Creation and last update times, in millis, are formatted as yyyy-MM-dd and shown
                // as a start-to-end range.
                String createDate = DateUtils.formatMillis(mItemData.createTime, "yyyy-MM-dd");
                String updateDate = DateUtils.formatMillis(mItemData.updateTime, "yyyy-MM-dd");
                mDurationTv.setText("从" + createDate + "到" + updateDate);

                // Status 1 shows the success image; any other value shows the stop image.
                if(mItemData.status == 1){
                    mStatusIv.setImageResource(R.drawable.wish_success);
                }else {
                    mStatusIv.setImageResource(R.drawable.wish_stop);
                }
            }
        }

        @Instrumented
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Opens the detail screen with the id of the wish last bound to this holder, since
            // holders are reused across positions.
            WishDetailActivity.invoke(v.getContext(), mItemData.id);
        }
    }

    public class EmptyVH extends RecyclerView.ViewHolder{

        public EmptyVH(View itemView) {
            super(itemView);
            TextView tvHint = itemView.findViewById(R.id.tv_hint);
            tvHint.setText("没有已结束的梦想");
        }
    }

    class EmptyItem{}
}
