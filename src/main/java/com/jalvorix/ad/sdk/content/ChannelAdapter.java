/*
 * Shows every entry of Channel.CHANNELS as a name-only grid item, with a single view holder type.
 * The data is fixed at construction and needs no loading step.
 */
package com.jalvorix.ad.sdk.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvorix.ad.sdk.MBaseAdapter;
import com.jalvorix.ad.sdk.R;

public class ChannelAdapter extends MBaseAdapter<Channel, ChannelAdapter.ViewHolder> {
    public ChannelAdapter(Context context) {
        super(context);

        setDatas(Channel.CHANNELS);
    }

    @Override
    public ViewHolder onCreateViewHolder(int position, ViewGroup parent) {
        // The view is inflated without a parent, so the layout params declared on the layout's
        // root element are not applied.
        View view = mInflater.inflate(R.layout.zc_item_list_channel, null);
        return new ViewHolder(view);
    }

    static class ViewHolder extends MBaseAdapter.BaseViewHolder<Channel> {
        TextView nameView;

        public ViewHolder(View view) {
            super(view);

            nameView = (TextView)findView(R.id.name);
        }

        @Override
        public void bind(Channel data) {
            super.bind(data);

            nameView.setText(data.name);
        }
    }
}
