/*
 * Feeds a list of category rows, each drawn as an icon, a title, an amount with two decimals and a
 * bar whose length is that amount relative to the largest amount in the current data.
 * replaceDataAndNotify or addDataAndNotify set the rows and time range, recompute the maximum and
 * refresh the list; getView then binds each row through setData and setProgressBarValue. Tapping a
 * row opens CategoryDetailActivity for that row's data with the stored time range and selection
 * type.
 */
package com.aldator.timiclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.categoryDetail.CategoryDetailActivity;
import com.aldator.timiclient.domain.CategoryData;

import app.common.DateUtils;

import java.util.Date;
import java.util.List;

public class BarChartAdapter extends BaseAdapter {
    public Context mContext;
    public List<CategoryData> mData;
    public LayoutInflater inflater;
    public int mSelectType;
    /**
     * These are read only when a row is tapped, so each click uses the values from the latest data
     * call.
     */
    public long mEndTimeInMillis, mBeginTimeInMillis;

    public BarChartAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BarChartViewHolder h = null;
        // A new row gets its holder and one click listener; recycled rows reuse both and only the
        // bound data changes.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bar_chat_item, null, false);
            h = new BarChartViewHolder();

            // 图标
            h.iconView = (ImageView) convertView.findViewById(R.id.bar_chart_icon);
            // 标题
            h.titleView = (TextView) convertView.findViewById(R.id.bar_chart_title);
            // 花费
            h.costView = (TextView) convertView.findViewById(R.id.bar_chart_cost);

            // 比例
            BarChartViewHolder.setRatioView(h, convertView.findViewById(R.id.pg_ratio));
            // 空白
            BarChartViewHolder.setRatioBlankView(h, convertView.findViewById(R.id.pg_ratio_blank));

            h.rootView = convertView;

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The item comes from the root view's tag, rewritten by setData on every bind,
                    // so a recycled row opens the item it currently shows, not the one it was
                    // created for.
                    CategoryData cd = (CategoryData) v.getTag(R.id.data_item);
                    Log.i("DDDDBarChartAdapter", DateUtils.formatDateMinute(mBeginTimeInMillis) + "--" + DateUtils.formatDateMinute(mEndTimeInMillis));
                    CategoryDetailActivity.invoke(mContext, cd, new Date(mBeginTimeInMillis), new Date(mEndTimeInMillis), mSelectType);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            convertView.setTag(h);
        } else {
            h = (BarChartViewHolder) convertView.getTag();
        }

        CategoryData cd = (CategoryData) getItem(position);
        setData(cd, h);

        return convertView;
    }


    // 最大值
    public double maxNumValue;

    /**
     * 替换数据并更新视图
     */
    public void replaceDataAndNotify(List<CategoryData> data,
                                     long beginTimeInMillis, long endTimeInMillis, int type) {
        // Keeps the caller's list itself rather than a copy, so later appends from
        // addDataAndNotify go into that list.
        mBeginTimeInMillis = beginTimeInMillis;
        mEndTimeInMillis = endTimeInMillis;
        mData = data;
        resetMaxNumValue();
        notifyDataSetChanged();
        mSelectType = type;
    }

    /**
     * Largest num among non-null items, starting from 0, e.g. amounts 20, 50 and 30 give 50; it is
     * refreshed before notifyDataSetChanged so bars are drawn against the new maximum.
     */
    private void resetMaxNumValue() {
        maxNumValue = 0;
        if (mData == null) {
            return;
        }
        for (CategoryData d : mData) {
            if (d != null) {
                maxNumValue = (d.num > maxNumValue) ? d.num : maxNumValue;
            }
        }
    }

    /**
     * 添加数据并更新视图
     */
    public void addDataAndNotify(List<CategoryData> data,
                                 long beginTimeInMillis, long endTimeInMillis) {
        mBeginTimeInMillis = beginTimeInMillis;
        mEndTimeInMillis = endTimeInMillis;
        // Null input changes only the time range; otherwise items are appended, or become the list
        // when none exists yet.
        if (data != null) {
            if (mData != null) {
                mData.addAll(data);
            } else {
                mData = data;
            }
            resetMaxNumValue();
            notifyDataSetChanged();
        }
    }


    /**
     * 绑定数据
     */
    public void setData(CategoryData data, BarChartViewHolder h) {
        if (data == null) {
            return;
        }
        h.iconView.setImageResource(data.icoResId);
        h.titleView.setText(data.title);
        // Two decimal places, e.g. 12.5 shows as 12.50.
        h.costView.setText(String.format("%.2f", data.num));
        // The color int is written as lower-case hex after '#', so it must form a value
        // Color.parseColor accepts, e.g. 0xFF336699 gives #ff336699.
        setProgressBarValue(h, data.color, data.num);

        // This tag is what the row's click listener reads.
        h.rootView.setTag(R.id.data_item, data);
    }

    /**
     * 根据颜色和数量来设置Progress Bar
     */
    public void setProgressBarValue(BarChartViewHolder h, int color, double numValue) {
        // 设置颜色
        BarChartViewHolder.getRatioView(h).setBackgroundColor(
                Color.parseColor(String.format("#%x", color))
        );
        // Ratio to the maximum, floored at 0.01 so tiny amounts still show a sliver, e.g. 20 of 50
        // gives 0.4 and 0.2 of 50 gives 0.01.
        double ratio = numValue / maxNumValue;
        ratio = (ratio < 0.01) ? 0.01 : ratio;
        // 设置左边比例
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) BarChartViewHolder.getRatioView(h).getLayoutParams();
        // Bar and blank split the row by layout weights summing to 1, e.g. 0.4 for the bar and 0.6
        // for the blank.
        p.weight = (float) ratio;
        BarChartViewHolder.getRatioView(h).setLayoutParams(p);

        // 右边空白Part
        p = (LinearLayout.LayoutParams) BarChartViewHolder.getRatioBlankView(h).getLayoutParams();
        p.weight = (float) (1.0 - ratio);
        BarChartViewHolder.getRatioBlankView(h).setLayoutParams(p);
    }

    /**
     * Holds a row's views so lookups run once per row; the static accessors read or write the two
     * bar fields, and each setter returns the view it was given.
     */
    public static class BarChartViewHolder {
        public View rootView;

        //icon
        public ImageView iconView;
        //标题
        public TextView titleView;
        //消费数目
        public TextView costView;
        //比例
        public View ratioView;
        //比例空格
        public View ratioBlankView;

        public static View getRatioBlankView(BarChartViewHolder h) {
            return h.ratioBlankView;
        }

        public static View setRatioBlankView(BarChartViewHolder h, View ratioBlankView) {
            h.ratioBlankView = ratioBlankView;
            return ratioBlankView;
        }

        public static View getRatioView(BarChartViewHolder h) {
            return h.ratioView;
        }

        public static View setRatioView(BarChartViewHolder h, View ratioView) {
            h.ratioView = ratioView;
            return ratioView;
        }
    }
}
