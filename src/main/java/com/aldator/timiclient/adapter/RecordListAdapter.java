/*
 * Fills the platform simple_list_item_2 layout from a list fixed at construction, with one record
 * per row. No method replaces the list, so changes show only if the caller's list object itself
 * changes.
 */
package com.aldator.timiclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldator.timiclient.domain.Item;

import java.util.List;

import app.common.DateUtils;

/**
 * The bills of the statistics screen's list page: category and amount, then the day.
 */
public class RecordListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Item> records;

    public RecordListAdapter(Context context, List<Item> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id names a place in the list, not a record.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Example: a record of category Food with money 12.5 shows "Food  12.50" on the first
        // line. String.format uses the default locale, so the decimal mark follows the device
        // setting.
        Item item = records.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getItemTypeName() + "  " + String.format("%.2f", item.getItemMoney()));
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(DateUtils.formatMillis(item.getItemCreate(), "yyyy-MM-dd"));
        return convertView;
    }
}
