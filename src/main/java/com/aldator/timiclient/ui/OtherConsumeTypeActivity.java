package com.aldator.timiclient.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.adapter.ConsumeTypeHolder;

public class OtherConsumeTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private GridView gridView;
	com.aldator.timiclient.storage.db.DbHelper dbHelper;
	private SelectedObserver selectedObserver;

	private void setListeners() {
		gridView.setOnItemClickListener(this);

	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.consumeType_gv);
	}

	final void loadConsumeTypes() {
		new LoadConsumeTypesTask(this, gridView).execute(new Integer[] {
			3, 0, 10
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_consume_type);
		// Built with the application context rather than this activity.
		dbHelper = new com.aldator.timiclient.storage.db.DbHelper(TimiApplication.context);
		initGridView();
		setListeners();
		loadConsumeTypes();
		selectedObserver = new SelectedObserver(this, new Handler());
		getContentResolver().registerContentObserver(Uri.parse("content://selected"), true, selectedObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (selectedObserver != null) {
			getContentResolver().unregisterContentObserver(selectedObserver);
			// Cleared so a later call does not unregister the same observer twice.
			selectedObserver = null;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, final long id) {
		// The check mark's current visibility is passed on as the toggle state. The task runs on
		// its own thread, off the UI thread.
		int flag = ((ConsumeTypeHolder) view.getTag()).checkMark.getVisibility();
		new Thread(new ToggleConsumeTypeTask(this, flag, id)).start();
	}
}
