/*
 * Shows the current book's records in a pull-to-refresh list, with income and pay totals and an
 * animated pie chart. Records are read from the local database on an AsyncTask, and when a network
 * is up the activity also asks SyncManager to pull the book's items from the server. Three content
 * observers registered in onCreate drive later updates: record changes re-run loadBooks, and
 * background changes re-run loadBackground. LoadLocalBooksTask hands its records and type colours
 * to refreshList, which fills in the totals, the adapter and the chart in that order. The plus
 * button and the pull-down gesture both open the consume type screen through the parent activity.
 */
package com.aldator.timiclient.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.adapter.RecordAdapter;
import com.aldator.timiclient.adapter.RecordViewHolder;
import app.ads.BookManager;
import app.common.Logger;
import app.common.StringUtils;
import app.common.WebUtils;
import app.content.BillRepository;
import app.database.bills.BookDao;
import app.content.UserPrefs;
import app.network.SyncManager;
import com.aldator.timiclient.network.model.ResponseBook;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.ui.view.RoundView;
import com.aldator.timiclient.ui.view.XListView;
import com.aldator.timiclient.ui.view.XListViewListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BookActivity extends BaseActivity implements View.OnClickListener, XListViewListener, AdapterView.OnItemClickListener{
	RoundView pieChart;
	/**
	 * Holds one slice value and one colour per record, both rebuilt together by updateTotals, so
	 * index i of each array belongs to the same record.
	 */
	private double[] percentages;
	private int[] colors;
	/**
	 * Maps item type to a colour string. LoadLocalBooksTask sets it before refreshList runs, and
	 * updateTotals looks it up for every record.
	 */
	Map colorMap;

	private SlidingMenu slidingMenu;
	private Button bookButton;
	private TextView incomeView,payView;

	private XListView xListView;
	DisplayImageOptions imageLoader;
	RecordAdapter adapter;
	private AlphaInAnimationAdapter animAdapter;

	/**
	 * This is the list handed to the adapter at creation; later loads pass a new list in through
	 * adapter.setItems.
	 */
	List items = new ArrayList<>();

	private BookObserver bookObserver,deleteObserver;
	private BackgroundObserver backgroundObserver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book);
		Log.i("MainActivity","deviceInfo:"+getDeviceInfo(this));
		getDeviceInfo(this);
		initViews();
		setListeners();
		// bookObserver reloads with the fade-in, while deleteObserver passes fromDelete true so
		// the list updates plainly. The true flag in each registration also delivers changes for
		// URIs below the given one.
		bookObserver = new BookObserver(BookActivity.this,new Handler());
		deleteObserver=new BookObserver(BookActivity.this,true);
		getContentResolver().registerContentObserver(
                Uri.parse("content://change"), true,
                bookObserver);
		getContentResolver().registerContentObserver(
				Uri.parse("content://changefromdelete"), true,
				deleteObserver);

		backgroundObserver = new BackgroundObserver(BookActivity.this, new Handler());
		getContentResolver().registerContentObserver(Uri.parse("content://background"), true, backgroundObserver);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each observer is unregistered and cleared, so the content resolver keeps no reference to
        // this finished activity.
        if (bookObserver != null) {
            getContentResolver().unregisterContentObserver(bookObserver);
            bookObserver = null;
        }
        if (deleteObserver != null) {
            getContentResolver().unregisterContentObserver(deleteObserver);
            deleteObserver = null;
        }
        if (backgroundObserver != null) {
            getContentResolver().unregisterContentObserver(backgroundObserver);
            backgroundObserver = null;
        }

    }

    @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_filter://账簿选择
			slidingMenu.toggle(true);
			break;
		case R.id.btn_book_statical://账簿统计
			Intent intent = new Intent(BookActivity.this,StatisticalStatementActivity.class);
			// The statistics screen receives the totals as the formatted text already on screen,
			// not as numbers.
			intent.putExtra("income", incomeView.getText().toString());
			intent.putExtra("pay", payView.getText().toString());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.iv_expand:
			rotateView(v);
			break;
		default:break;
		}
	}

	/**
	 * Turns the view 45 degrees about its centre in 350 ms. fillAfter holds the turned pose until
	 * ExpandAnimationListener clears the animation and opens the type screen.
	 */
	private void rotateView(final View v) {
		RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 45.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(350L);
        rotateAnimation.setFillAfter(true);
        v.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new ExpandAnimationListener(this, v));
	}
	
	/**
	 * Must be called before the filter button is pressed, because onClick toggles this menu and
	 * nothing in this class creates it.
	 */
	public void setSlidingMenu(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
	}
	private void initViews() {
		// Pictures are cached on external storage under bookImage, the same folder CameraActivity
		// saves its photos to.
		File cacheFile = new File(Environment.getExternalStorageDirectory().toString()+File.separator+"bookImage");
		if(!cacheFile.exists()){
			cacheFile.mkdirs();
		}
		try {
			// If the disk cache cannot open its folder, the IOException branch falls back to a
			// default configuration, so ImageLoader is initialised either way before the adapter
			// uses it. The last two arguments are the byte and file-count limits, 0 and 50.
			ImageLoaderConfiguration imageConfig = new ImageLoaderConfiguration.Builder(this).diskCache(new LruDiskCache(cacheFile, null, new NameGenerator(this), 0, 50)).build();
			ImageLoader.getInstance().init(imageConfig);
		} catch (IOException e) {
			e.printStackTrace();
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
		}
		imageLoader = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
		loadBackground();
		findViewById(R.id.btn_filter).setOnClickListener(this);//筛选
		bookButton = (Button) findViewById(R.id.btn_book_statical);
		bookButton.setOnClickListener(this);
		pieChart = (RoundView) findViewById(R.id.stat_chart);//饼图
		incomeView = (TextView) findViewById(R.id.tv_income);
		payView = (TextView) findViewById(R.id.tv_pay);
		xListView = (XListView) findViewById(R.id.lv_consume);
		xListView.setPullLoadEnable(true);
		adapter = new RecordAdapter(BookActivity.this, items, imageLoader);
		animAdapter=new AlphaInAnimationAdapter(adapter);
		animAdapter.setAnimationDelayMillis(100L);
		animAdapter.setAnimationDurationMillis(300L);
		animAdapter.setAbsListView(xListView);
		xListView.setAdapter(animAdapter);
		// Set before initData so that the first load's refreshList takes the animated path.
		UserPrefs.PrefsHelper.putGlobalBool("isLocale", true);
		initData();
		// The book id is narrowed to int. The server pull only runs with a network and a chosen
		// book, meaning an id above 0, and it starts after the local load has been launched.
		int id = (int) BookManager.getInstance().getCurrentBook().getBookId();
		if(WebUtils.isNetworkConnected() && id > 0){//有网络;选中某个账簿
			ResponseBook book = new ResponseBook();
			book.bookId = id;
			SyncManager.getInstance().pullBookItemPages(Collections.singletonList(book), 0, 0);
		}
	}
	private void setListeners() {
		xListView.setXListViewListener(this);//刷新
		xListView.setOnItemClickListener(this);
		xListView.setOnTouchListener(new TouchListener(this));
		findViewById(R.id.iv_expand).setOnClickListener(this);
	}


	private void initData() {
		loadBooks(false);//默认加载本地账簿
	}
	/**
	 * 加载本地的记录
	 */
	private void loadBooks(boolean isUpIn){
		Logger.log("加载本地BooKItem");
		bookButton.setText(BookManager.getInstance().getCurrentBook().getBookName());
		// true passes 1, which gives a plain refresh; false passes -1, which lets refreshList
		// animate the rows.
		if(isUpIn){
		   new LoadLocalBooksTask(this).execute((int) BookManager.getInstance().getCurrentBookId(),1);
		}else{
			new LoadLocalBooksTask(BookActivity.this).execute((int) BookManager.getInstance().getCurrentBookId(),-1);
		}
	}

	/**
	 * Totals must be computed before updateChart, because the chart draws the percentages and
	 * colors arrays that updateTotals rebuilds. The fade-in only runs when plain is false and
	 * isLocale is set; animAdapter.reset makes rows already shown animate again.
	 */
	private void refreshList(List items, boolean plain) {
		updateTotals(items);
		adapter.setItems(items);
		if (plain || !UserPrefs.PrefsHelper.getGlobalBool("isLocale", false)) {
			adapter.notifyDataSetChanged();
		}else{
			animAdapter.reset();
			animAdapter.notifyDataSetChanged();
		}
		refreshSelected();
		updateChart();
	}
	/**
	 * Closes the row left swiped open, if there is one, using the holder stored under that row's
	 * btn_delete tag.
	 */
	final void refreshSelected() {
		if (adapter.getOpenView() != null) {
			RecordViewHolder holder = (RecordViewHolder) adapter.getOpenView().getTag(R.id.btn_delete);
			adapter.closeRow(holder, adapter.getOpenView());
		}
	}
	/**
	 * 更新饼状图和收支视图
	 * @param items
	 */
	private void updateTotals(List items) {
		// Type 0 counts as income and every other type as pay, and each record's money also
		// becomes its slice value. Example: a type 0 record of 20.5 and a type 3 record of 12.25
		// give an income total of 20.5 and a pay total of 12.25 before formatMoney.
		double incomeTotal = 0,payTotal = 0;
		percentages = new double[items.size()];
		colors = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.get(i);
			int type = item.getItemType();
			percentages[i] = (float) item.getItemMoney();
			colors[i] = Color.parseColor((String) colorMap.get(type));
			if (type == 0) {
				incomeTotal = addAmounts(incomeTotal, item.getItemMoney());
			} else {
				payTotal = addAmounts(payTotal, item.getItemMoney());
			}
		}
		incomeView.setText(StringUtils.formatMoney(incomeTotal));
		payView.setText(StringUtils.formatMoney(payTotal));
	}

	/**
	 * Adds through BigDecimals built from each double's decimal string, so 0.1 plus 0.2 gives 0.3
	 * rather than the 0.30000000000000004 of plain double addition.
	 */
	public Double addAmounts(Number d1, Number d2) {
		BigDecimal bd1 = new BigDecimal(Double.toString(d1.doubleValue()));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2.doubleValue()));
		return bd1.add(bd2).doubleValue();
	}

	/**
	 * 更新页面中的饼状图
	 */
	private void updateChart() {
		pieChart.setData(percentages);
		pieChart.setColor(colors);
		// Each update starts a new thread for the sweep: 37 steps of 10 degrees from 0 to 360,
		// with 10 ms sleeps, about 370 ms in all.
		new Thread(new ChartRunnable(this)).start();//绘制饼图
	}

	//下刷新
	@Override
	public void onRefresh() {
		// Pulling down does not reload the list. It opens the type screen from the top and stops
		// the indicators at once.
		openConsumeType(true);
		onRefreshComplete();
	}

	private void onRefreshComplete() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	/**
	 * Started through getParent so the result goes to the hosting activity. This activity must be
	 * embedded in a parent, since getParent returns null otherwise. isTop chooses the slide-up or
	 * slide-left transition and is passed on as isFromTop.
	 */
	private void openConsumeType(boolean isTop){
		Intent intent = new Intent(getApplicationContext(), ConsumeTypeActivity.class);
		intent.putExtra("isFromTop", isTop);
		getParent().startActivityForResult(intent,0);
		if(isTop){
			getParent().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}else{
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * The background preference holds a path inside the app's assets. With no preference or no
	 * image view nothing changes, and a failed open or decode is only logged.
	 */
	final void loadBackground(){
		String backgroundPath = UserPrefs.PrefsHelper.getGlobalString("background");
		ImageView bookView = (ImageView) findViewById(R.id.iv_book_background);
		if(backgroundPath != null && bookView != null){
			try {
				InputStream inputStream = getAssets().open(backgroundPath);
				try {
					bookView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
				} finally {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * List callback that scrolls so the given position is shown.
	 */
	@Override
	public void selectItem(int position) {
		xListView.setSelection(position);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Rows without a RecordViewHolder tag are ignored.
		RecordViewHolder holder = (RecordViewHolder) view.getTag();
        if (holder != null) {
            updateLineOffset(holder);
        }
	}
	/**
	 * Stores the horizontal window distance from startView to endView in the static
	 * RecordAdapter.lineOffset, which every RecordAdapter shares. Example: startView at x 40 and
	 * endView at x 300 give an offset of 260. The left value is only logged.
	 */
	private void updateLineOffset(RecordViewHolder holder) {
        int[] location = new int[2];
        int[] eLocation = new int[2];
        holder.startView.getLocationInWindow(location);
        holder.endView.getLocationInWindow(eLocation);
        int x = holder.startView.getLeft();

        RecordAdapter.lineOffset = eLocation[0] - location[0];
        Logger.log("endXY[0]="+eLocation[0] + "  left="
                + x);
    }
	/**
	 * 唯一标识该设备
	 */
	public static String getDeviceInfo(Context context) {
		// Returns JSON with the Wi-Fi MAC under mac and an id under device_id. The id is the
		// telephony device id when it is not empty, otherwise the MAC, otherwise ANDROID_ID. Any
		// exception, such as a SecurityException for a missing permission, makes the method return
		// null.
		String deviceInfo = null;
		try
		{
			JSONObject json = new JSONObject();
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = telephonyManager.getDeviceId();
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String uniqueId = wifiInfo.getMacAddress();
			json.put("mac", uniqueId);
			if (!TextUtils.isEmpty(deviceId))
				uniqueId = deviceId;
			if (TextUtils.isEmpty(uniqueId))
				uniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			json.put("device_id", uniqueId);
			deviceInfo = json.toString();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return deviceInfo;
	}

	/** Reloads the records when they change; after a delete (fromDelete) without the insert animation. */
	static class BookObserver extends ContentObserver {
		final BookActivity activity;
		final boolean fromDelete;
		BookObserver(BookActivity activity, Handler handler) {
			super(handler);
			this.activity = activity;
			this.fromDelete = false;
		}
		/**
		 * Builds its Handler on the calling thread, so when created in onCreate its onChange runs
		 * on the main thread.
		 */
		BookObserver(BookActivity activity, boolean fromDelete) {
			super(new Handler());
			this.activity = activity;
			this.fromDelete = fromDelete;
		}
		@Override
		public void onChange(boolean selfChange) {
			activity.loadBooks(fromDelete);
		}
	}

	static class BackgroundObserver extends ContentObserver {
		final BookActivity activity;
		BackgroundObserver(BookActivity activity, Handler handler) {
			super(handler);
			this.activity = activity;
		}
		@Override
		public void onChange(boolean selfChange) {
			activity.loadBackground();
		}
	}

	/** params: book, 1 for a plain update or -1 to animate. Loads the book's records and the colour of each type. */
	static class LoadLocalBooksTask extends AsyncTask<Integer, Void, List<Item>> {
		final BookActivity activity;
		boolean plain;
		Map colors;
		LoadLocalBooksTask(BookActivity activity) {
			this.activity = activity;
		}
		@Override protected List<Item> doInBackground(Integer... params) {
			// plain is kept for onPostExecute. The category colours and the records are both read
			// off the main thread.
			plain = params[1] == 1;
			colors = new BookDao(TimiApplication.appContext).getCategoryNames(5, null);
			return BillRepository.getInstance().queryItems(params[0], 0, Long.MAX_VALUE);
		}
		@Override protected void onPostExecute(List<Item> items) {
			// colorMap must be set before refreshList, because updateTotals looks up each record's
			// colour in it.
			activity.colorMap = colors;
			activity.refreshList(items, plain);
		}
	}

	/** Sweeps the pie chart in from 0 to 360 degrees. */
	static class ChartRunnable implements Runnable {
		final BookActivity activity;
		ChartRunnable(BookActivity activity) {
			this.activity = activity;
		}
		@Override public void run() {
			// Stops early if the thread is interrupted; otherwise the last step sets 360.
			for (int degree = 0; degree <= 360; degree += 10) {
				activity.pieChart.setProgress(degree);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** Cached pictures are named by the hash code of their address, a name the disk cache takes for any address. */
	static class NameGenerator implements FileNameGenerator {
		NameGenerator(BookActivity activity) { }
		@Override
		public String generate(String imageUri) {
			return String.valueOf(imageUri.hashCode());
		}
	}

	/** A touch on the list closes the row left open. */
	static class TouchListener implements View.OnTouchListener {
		final BookActivity activity;
		TouchListener(BookActivity activity) {
			this.activity = activity;
		}
		@Override public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the list still scrolls and handles clicks after the open row is
			// closed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) activity.refreshSelected();
			return false;
		}
	}

	/** Once the plus has turned, the type screen opens from the side. */
	static class ExpandAnimationListener implements Animation.AnimationListener {
		final BookActivity activity;
		final View view;
		ExpandAnimationListener(BookActivity activity, View view) {
			this.activity = activity;
			this.view = view;
		}
		@Override public void onAnimationStart(Animation animation) { }
		@Override public void onAnimationRepeat(Animation animation) { }
		@Override public void onAnimationEnd(Animation animation) {
			// Clearing the animation drops the fillAfter rotation, so the plus is upright again
			// when the type screen opens.
			view.clearAnimation();
			activity.openConsumeType(false);
		}
	}
}
