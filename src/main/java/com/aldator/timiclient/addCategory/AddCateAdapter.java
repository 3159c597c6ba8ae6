/*
 * Supplies the add-category grid with one large type icon per category and reports taps on them.
 * setData swaps in a list and refreshes every row; onBindViewHolder stores each bound bean as a
 * tag on its item view, which the ViewHolder's click handler reads back and hands to the
 * registered OnItemClickListener.
 */
package com.aldator.timiclient.addCategory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.utils.CommonUtils;

import java.util.List;

public class AddCateAdapter extends RecyclerView.Adapter<AddCateAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<CategoryLevel1Bean> mData;
    private OnItemClickListener mOnItemClickListener;

    public AddCateAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list, before any setData or after passing null, shows no items.
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<CategoryLevel1Bean> data) {
        // Keeps the caller's list by reference and redraws every row, with no per-item change
        // tracking.
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryLevel1Bean bean = mData.get(position);
        // The tag is overwritten on every bind, so a recycled holder reports the bean at its
        // current position rather than a stale one.
        holder.itemView.setTag(R.id.data_item, bean);
        holder.mTypeIv.setImageResource(CommonUtils.getTypeBigDrawableId(bean.getTypeValue()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_add_cate, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mTypeIv;

        public ViewHolder(View itemView) {
            super(itemView);
            mTypeIv = (ImageView) itemView.findViewById(R.id.iv_image);
            // Each holder is its own click listener, registered once when the holder is created.
            itemView.setOnClickListener(this);
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // With no listener set, a tap reaches only the analytics tracking below.
            if (mOnItemClickListener != null) {
                CategoryLevel1Bean bean = (CategoryLevel1Bean) itemView.getTag(R.id.data_item);
                mOnItemClickListener.onClick(bean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface OnItemClickListener {
        void onClick(CategoryLevel1Bean bean);
    }
}
