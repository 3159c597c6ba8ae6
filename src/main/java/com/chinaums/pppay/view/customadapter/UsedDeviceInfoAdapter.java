/*
 * Feeds a ListView from a caller-owned list of UsedDeviceInfo, using the platform's two-line row
 * with deviceName on top and lastUsedDate below. The adapter keeps the caller's list reference, so
 * changes to that list show only after notifyDataSetChanged.
 */
package com.chinaums.pppay.view.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinaums.pppay.model.UsedDeviceInfo;

import java.util.ArrayList;

/**
 * Rows of the trusted-device list: device name and the date it was last used.
 */
public class UsedDeviceInfoAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<UsedDeviceInfo> devices;

    public UsedDeviceInfoAdapter(Context context, ArrayList<UsedDeviceInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the ListView passes one; only a new row is inflated, and it is
        // not attached to parent.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(devices.get(position).deviceName);
        ((TextView) view.findViewById(android.R.id.text2)).setText(devices.get(position).lastUsedDate);
        return view;
    }
}
