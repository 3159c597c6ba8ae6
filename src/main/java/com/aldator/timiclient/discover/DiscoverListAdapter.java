/*
 * Feeds a RecyclerView an optional header view at position 0 followed by one row per
 * ResponseActivityItem. mExtCount records whether a header is present (0 or 1), and getItemCount
 * and getRealPosition use it to map adapter positions to list indexes. Each row view uses this
 * adapter as its click listener. The bound item is stored as a view tag, which onClick reads back
 * to open the item's link. setHeader does not notify the view, so DiscoverActivity sets the header
 * before any data arrives.
 */
package com.aldator.timiclient.discover;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.android.DensityUtils;
import com.aldator.timiclient.R;
import com.aldator.timiclient.network.model.ResponseActivityItem;
import com.aldator.timiclient.ui.WebPageActivity;
import app.common.ImageUtils2;

import java.util.List;

public class DiscoverListAdapter extends RecyclerView.Adapter<DiscoverListAdapter.ViewHolder> implements View.OnClickListener{

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    protected LayoutInflater mInflater;
    protected List<ResponseActivityItem> mData;
    protected Context mContext;
    protected View mHeaderView;
    /**
     * Number of extra non-data positions: 1 while a header is set, otherwise 0.
     */
    protected int mExtCount = 0;

    public DiscoverListAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<ResponseActivityItem> list){
        mData = list;
        notifyDataSetChanged();
    }

    public void setHeader(View header){
        mHeaderView = header;
        // Passing null removes the header and sets the offset back to 0.
        mExtCount = mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and every other position is a normal row.
        if(mHeaderView != null && position == 0){
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        // Every header position reuses the single mHeaderView instance instead of inflating a new
        // view.
        if(mHeaderView != null && viewType != TYPE_NORMAL){
            holder = new ViewHolder(mHeaderView);
            return holder;
        }

        View view;
        view = mInflater.inflate(R.layout.item_discover,parent,false);
        // One listener serves all rows; it tells them apart by the item tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header's content is managed by the activity, so nothing is bound here.
        if(getItemViewType(position) == TYPE_HEADER){
            return;
        }

        // Converts the adapter position to a list index, e.g. with a header position 1 maps to
        // mData index 0.
        ResponseActivityItem item = mData.get(getRealPosition(position));

        holder.mDescTv.setText(item.title);
        holder.mActionTv.setText(item.subTitle);
        ImageUtils2.loadImage(holder.mImgIv,item.image);
        // onClick reads this tag back to find which item was tapped.
        holder.itemView.setTag(R.id.data_item,item);

        // mContext must be an Activity, or this cast throws ClassCastException.
        int windowWidth = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
        int bannerWith = windowWidth - DensityUtils.dp2px(10.0)*2;
        // The image is the screen width minus 10 dp on each side, at an 11:36 ratio; if
        // dp2px(10.0) returns 30 on a 1080 px screen, the width is 1020 and the height is 1020 *
        // 11 / 36 = 311.
        int bannerHeight = bannerWith * 11 / 36;
        holder.mImgIv.setLayoutParams(new RelativeLayout.LayoutParams(bannerWith, bannerHeight));
    }

    @Override
    public int getItemCount() {
        // With no data, only the header position is counted, which is 0 or 1.
        if(mData == null){
            return mExtCount;
        } else {
            return mData.size() + mExtCount;
        }
    }

    /**
     * The inverse of the header shift; it is only meaningful for positions that are not the
     * header.
     */
    public int getRealPosition(int position) {
        return position - mExtCount;
    }

    @Override
    public void onClick(View v) {
        ResponseActivityItem item = (ResponseActivityItem)v.getTag(R.id.data_item);
        // A row whose item has no link does nothing when tapped.
        if(item != null && item.link != null) {
            WebPageActivity.invoke(mContext, item.link);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mDescTv;
        public TextView mActionTv;
        public ImageView mImgIv;

        public ViewHolder(View itemView) {
            super(itemView);
            // The header layout has no row views, so its holder leaves all three fields null; the
            // header is recognised by identity.
            if(itemView == mHeaderView) {
                return;
            }
            mDescTv = (TextView) itemView.findViewById(R.id.tv_discover_item_desc);
            mActionTv = (TextView) itemView.findViewById(R.id.tv_discover_item_action);
            mImgIv = (ImageView) itemView.findViewById(R.id.iv_discover_item_img);

        }
    }
}
