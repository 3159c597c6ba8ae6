package com.aldator.timiclient.ui;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.adapter.ConsumeTypeHolder;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.ads.UserSession;
import app.bills.item.CategoryLevel1Dao;
import app.mitator.db.BillsDbHelper;

public class OtherConsumeTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private GridView gridView;
	BillsDbHelper dbHelper;
	private SelectedObserver selectedObserver;

	private void setListeners() {
		gridView.setOnItemClickListener(this);

	}

	private void initGridView() {
		gridView = (GridView) findViewById(R.id.consumeType_gv);
	}

	/**
	 * Builds a new task on each call, because an AsyncTask instance can run only once.
	 */
	final void loadConsumeTypes() {
		new LoadConsumeTypesTask(this, gridView).execute(new Integer[] {
			3, 0, 10
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_consume_type);
		dbHelper = BillsDbHelper.getInstance(TimiApplication.appContext);
		initGridView();
		setListeners();
		loadConsumeTypes();
		// The Handler is created on the main thread, so onChange runs there and loadConsumeTypes
		// can start the AsyncTask from it; true also delivers changes on descendant URIs.
		selectedObserver = new SelectedObserver(this, new Handler());
		getContentResolver().registerContentObserver(Uri.parse("content://selected"), true, selectedObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops notifications that a toggle thread sends later from reloading a
		// destroyed screen; the field is nulled so this runs at most once.
		if (selectedObserver != null) {
			getContentResolver().unregisterContentObserver(selectedObserver);
			selectedObserver = null;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, final long id) {
		// The current state is the check mark of the tapped cell. id is the adapter's getItemId,
		// meaning the category's type value, not the grid position.
		int checkMarkVisibility = ((ConsumeTypeHolder) view.getTag()).checkMark.getVisibility();
		new Thread(new ToggleConsumeTypeTask(this, checkMarkVisibility, id)).start();
	}

	/** Fills the grid with the user's expense categories, each checked when selected (params: kind, page, page size as in ConsumeTypeActivity). */
	static class LoadConsumeTypesTask extends AsyncTask<Integer, Void, List<CategoryLevel1Bean>> {
		final OtherConsumeTypeActivity activity;
		final GridView grid;
		LoadConsumeTypesTask(OtherConsumeTypeActivity activity, GridView grid) {
			this.activity = activity;
			this.grid = grid;
		}
		@Override protected List<CategoryLevel1Bean> doInBackground(Integer... params) {
			// Default or renamed categories come first and custom ones after, which is the order
			// the grid shows.
			long userId = UserSession.getInstance().getId2();
			List<CategoryLevel1Bean> types = new ArrayList<>(CategoryLevel1Dao.getInstance().listDefaultOrRenamed(userId, false));
			types.addAll(CategoryLevel1Dao.getInstance().listCustomCategories(userId, false));
			return types;
		}
		@Override protected void onPostExecute(final List<CategoryLevel1Bean> types) {
			grid.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return types.size();
				}
				@Override
				public Object getItem(int position) {
					return types.get(position);
				}
				@Override
				public long getItemId(int position) {
					// Row ids are type values, which onItemClick passes on to identify the
					// category to toggle.
					return types.get(position).getTypeValue();
				}
				@Override public View getView(int position, View cell, ViewGroup parent) {
					if (cell == null) {
						cell = activity.getLayoutInflater().inflate(R.layout.legacy_item_consume_type, parent, false);
						// The holder is not kept here; the next line gets it back from the cell's
						// tag.
						new ConsumeTypeHolder(cell);
					}
					ConsumeTypeHolder holder = (ConsumeTypeHolder) cell.getTag();
					holder.icon.setImageResource(CommonUtils.getTypeBigDrawableId(types.get(position).getTypeValue()));
					holder.name.setText(types.get(position).getShownName());
					// INVISIBLE rather than GONE keeps the cell layout the same size whether or
					// not the item is checked.
					holder.checkMark.setVisibility(types.get(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
					return cell;
				}
			});
		}
	}

	/** Selects the category typeValue, or unselects it when its check mark was visible, and tells content://selected. */
	static class ToggleConsumeTypeTask implements Runnable {
		final OtherConsumeTypeActivity activity;
		final int checkMarkVisibility;
		final long typeValue;
		ToggleConsumeTypeTask(OtherConsumeTypeActivity activity, int checkMarkVisibility, long typeValue) {
			this.activity = activity;
			this.checkMarkVisibility = checkMarkVisibility;
			this.typeValue = typeValue;
		}
		@Override public void run() {
			// Runs off the main thread because it does a database lookup and an update; the type
			// value is cast to int for the query.
			CategoryLevel1Bean type = CategoryLevel1Dao.getInstance().findByUserAndType(UserSession.getInstance().getId2(), (int) typeValue);
			// A visible mark means selected, so the flag flips: VISIBLE gives false and INVISIBLE
			// gives true.
			type.setSelected(checkMarkVisibility != View.VISIBLE);
			CategoryLevel1Dao.getInstance().updateBean(type);
			// SelectedObserver receives this and reloads the grid, which is how the new check mark
			// appears.
			activity.getContentResolver().notifyChange(Uri.parse("content://selected"), null);
		}
	}

	/** Reloads the grid when the selection changes. */
	static class SelectedObserver extends ContentObserver {
		final OtherConsumeTypeActivity activity;
		SelectedObserver(OtherConsumeTypeActivity activity, Handler handler) {
			super(handler);
			this.activity = activity;
		}
		@Override
		public void onChange(boolean selfChange) {
			activity.loadConsumeTypes();
		}
	}
}
