/*
 * Fills a RecyclerView with icon cells from a list of ResponseActivityItem. Each cell shows the
 * item's title and its image, loaded through ImageUtils2. Binding stores the item on the cell
 * under the data_item key. The adapter is also the click listener of every cell, and a click reads
 * that tag back and opens the item's link in WebPageActivity.
 */
package com.aldator.timiclient.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.network.model.ResponseActivityItem;
import com.aldator.timiclient.ui.WebPageActivity;

import app.common.ImageUtils2;

import java.util.List;

/**
 * Horizontal icon strip in the discover header: one icon with its title per item; a tap opens the
 * item's link, as the list rows do.
 */
public class DiscoverIconAdapter extends RecyclerView.Adapter<DiscoverIconAdapter.ViewHolder> implements View.OnClickListener {
    private final Context mContext;
    private List<ResponseActivityItem> mData;

    public DiscoverIconAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list as it is and refreshes the whole adapter. A null list gives zero items.
     */
    public void setData(List<ResponseActivityItem> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_discover_icon, parent, false);
        // One listener set at creation serves every later bind, because the item is read from the
        // tag when the click happens rather than captured here.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ResponseActivityItem item = mData.get(position);
        holder.mTitleTv.setText(item.title);
        ImageUtils2.loadImage(holder.mIconIv, item.image);
        holder.itemView.setTag(R.id.data_item, item);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onClick(View v) {
        ResponseActivityItem item = (ResponseActivityItem) v.getTag(R.id.data_item);
        // A cell with no bound item, or with an item whose link is null, does nothing when tapped.
        if (item != null && item.link != null) {
            WebPageActivity.invoke(mContext, item.link);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIconIv;
        public TextView mTitleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mIconIv = (ImageView) itemView.findViewById(R.id.iv_discover_icon);
            mTitleTv = (TextView) itemView.findViewById(R.id.tv_discover_icon);
        }
    }
}
