/*
 * Binds one page of categories into grid cells and turns a tap on a cell into a call on the owning
 * AccountingActivity. onBindViewHolder stores the bound item on the cell view as a tag. The
 * holder's click handler reads the item back from that tag, not from the adapter position.
 */
package com.aldator.timiclient.accounting;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.ui.view.CircleImageView;
import com.aldator.timiclient.utils.CommonUtils;

import java.util.List;

public class CateRecyclerViewAdapter extends RecyclerView.Adapter<CateRecyclerViewAdapter.ViewHolder> {
    private List<CategoryLevel1Bean> mCategoryList;
    private AccountingActivity mContext;
    private LayoutInflater mInflater;

    public CateRecyclerViewAdapter(AccountingActivity context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return (mCategoryList == null) ? 0 : mCategoryList.size();
    }

    public void setData(List<CategoryLevel1Bean> datas) {
        this.mCategoryList = datas;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryLevel1Bean item = mCategoryList.get(position);
        int typeImgId = CommonUtils.getTypeBigDrawableId(item.getTypeValue());

        // The click handler depends on the data_item tag; the isConsumeType tag is set to false
        // here and is not read in this adapter.
        holder.itemView.setTag(R.id.isConsumeType, false);
        holder.itemView.setTag(R.id.data_item, item);
        holder.mTypeIv.setImageResource(typeImgId);
        holder.mTypeTv.setText(item.getShownName());
    }

    @Override
    public CateRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_consume_type, parent, false);
        return new CateRecyclerViewAdapter.ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CircleImageView mTypeIv;
        public TextView mTypeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mTypeIv = (CircleImageView) itemView.findViewById(R.id.iv_type_image);
            mTypeTv = (TextView) itemView.findViewById(R.id.tv_type_name);

            itemView.setOnClickListener(this);

        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            CategoryLevel1Bean data = (CategoryLevel1Bean) v.getTag(R.id.data_item);
            // The item whose type value is 99999 opens the add-category flow instead of selecting
            // a type; every other item goes to the activity together with this holder's icon view.
            if (data.getTypeValue() != 99999) {
                mContext.setItemTypeWithFlyingAnim(data, mTypeIv);
            }
            else {
                mContext.clickAddCategoryButton();
            }
            // The analytics click event is recorded after either branch has run.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
