/*
 * Screen that shows this device's model and lists three fixed sample devices, each with a
 * last-used date, through UsedDeviceInfoAdapter. After setting the adapter it sets the list's
 * height to the full height of all its rows.
 */
package com.chinaums.pppay;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chinaums.pppay.model.UsedDeviceInfo;
import com.chinaums.pppay.view.customadapter.UsedDeviceInfoAdapter;

import java.util.ArrayList;

public class DevicesActivity extends BasicActivity {
	private ArrayList<UsedDeviceInfo> devices = new ArrayList<UsedDeviceInfo>();
	private UsedDeviceInfoAdapter deviceAdapter;
	private ListView deviceList;
	private TextView modelText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_trusty_devices);
		modelText = (TextView) findViewById(R.id.tv_device_model);
		modelText.setText(Build.MODEL);

		deviceList = (ListView) findViewById(R.id.other_device_list);
		
		// The rows are constant sample entries built here in code.
		devices.clear();
		UsedDeviceInfo item1 = new UsedDeviceInfo();
		item1.deviceName = "iPhone 6";
		item1.lastUsedDate = "2014-12-19";
		UsedDeviceInfo item2 = new UsedDeviceInfo();
		item2.deviceName = "手持设备";
		item2.lastUsedDate = "2014-07-30";
		UsedDeviceInfo item3 = new UsedDeviceInfo();
		item3.deviceName = "GT-I9500";
		item3.lastUsedDate = "2014-03-16";
		
		devices.add(item1);
		devices.add(item2);
		devices.add(item3);
		
		deviceAdapter = new UsedDeviceInfoAdapter(this, devices);
		deviceList.setAdapter(deviceAdapter);

		// size the list to fit all of its rows
		ListView listView = deviceList;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int count  = listAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its own natural
				// height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Height is the sum of the rows plus one divider between each pair; three 100px rows
			// with 2px dividers give 300 + 2 × 2 = 304.
			params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
			listView.setLayoutParams(params);
		}
	}
}
