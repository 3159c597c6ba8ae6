/*
 * Builds list rows whose item layout is wrapped in a SlideView and tracks the one row most
 * recently slid open. The adapter is the slide listener of every row and closes the remembered row
 * when a different row reports a slide change; each row's text is the string form of the data item
 * at its position.
 */
package com.aldator.timiclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.SlideChangeListener;
import com.aldator.timiclient.ui.view.SlideView;

import java.util.List;

/**
 * ListView数据适配器，配合 SlideView 使用。
 */
public class ContactsInfoAdapter extends BaseAdapter implements View.OnClickListener, SlideChangeListener {
    private LayoutInflater mInflater;
    private Context mcontext;
    // 数据源
    private List listDatas;
    // 上一个被滑开的SlideView项
    private SlideView mLastSlideViewWithStatusOn;


    public ContactsInfoAdapter(Context context, List<String> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mcontext = context;
        this.listDatas = datas;
    }

    @Override
    public int getCount() {
        return listDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactsInfoViewHolder holder;
        // Recycled rows arrive as the SlideView built here, so the cast holds only while this
        // adapter builds every row of its list.
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            View itemView = mInflater.inflate(R.layout.item_book_manager, null);

            slideView = new SlideView(mcontext);
            slideView.setContentView(itemView);

            holder = new ContactsInfoViewHolder();
            ImageView bg = (ImageView) slideView
                    .findViewById(R.id.leftBg);
            TextView book = (TextView) slideView
                    .findViewById(R.id.book);
            holder.holder = (ViewGroup) slideView
                    .findViewById(R.id.holder);
            // Clicks on the holder group reach only the analytics tracking call in onClick.
            holder.holder.setOnClickListener(this);
            slideView.setOnSlideListener(this);
            slideView.setTag(holder);
        } else {
            holder = (ContactsInfoViewHolder) slideView.getTag();
        }
        ((TextView) slideView.findViewById(R.id.book)).setText(String.valueOf(listDatas.get(position)));

        return slideView;
    }

    /**
     * 列表项视图持有者
     */
    public static class ContactsInfoViewHolder {
        public ViewGroup holder;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onSlideChanged(View view, int status) {
        // Any slide change on another row closes the remembered one, whatever the new status.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.close();
        }

        // 2: 滑开状态
        if (status == 2) {
            // Only a fully opened row, status 2, is remembered as the one to close next.
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
    }

}
