/*
 * A three-page statistics screen for the current book. The first page has a pie chart of this
 * month's spending by category and a daily line graph; the second is a budget page with a
 * water-level gauge; the third lists all bills. initViews inflates the pages and starts the
 * line-graph load. initPager starts the bill-list load and LoadStatisticsTask, whose result posts
 * a refresh that runs BudgetTask to fill the budget page. The tasks share state through the
 * activity's fields, so each view must exist before its task finishes. The budget dialog's OK
 * button saves a new budget and recomputes the gauge locally.
 */
package com.aldator.timiclient.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.mylinegraph.DataPoint;
import com.example.mylinegraph.LineGraph;
import com.example.mylinegraph.LineSeries;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import app.content.UserPrefs;
import com.aldator.timiclient.adapter.RecordListAdapter;
import com.aldator.timiclient.adapter.MyViewPagerAdapter;
import com.aldator.timiclient.ui.view.PieChartView;
import com.aldator.timiclient.ui.view.WaterImage;
import com.example.mylinegraph.PointClickListener;
import com.aldator.timiclient.ui.view.OnPieChartItemSelectedLinstener;

import android.os.AsyncTask;
import android.util.Pair;
import app.ads.BookManager;
import app.common.DateUtils;
import app.common.LoadingDialogs;
import app.common.Logger;
import app.content.BillRepository;
import com.aldator.timiclient.model.CategoryLevel1Bean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StatisticalStatementActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager viewPager;
	private TextView budgetInput, bucketDateText;
	TextView centerLabel, totalText, remainText;
	TextView budgetText, spentText, budgetValue, spentValue, remainValue;
	private WaterImage waterImage;
	private LineGraph lineGraph;
	ImageButton addButton;
	private PieChartView pieChart;
	private List pages, tabViews;
	/**
	 * The value is the fraction of the budget left; for example, 300 left of 1000 gives 0.3.
	 */
	private void setWaterLevel(float percentage) {
		waterImage.changeScale(percentage);
	}

	PopupWindow popupWindow;
	HorizontalScrollView scrollView;
	TextView popupText;

	private void setupLineGraph(View rootView) {
		// The popup is built once and reused for every tapped point.
		View popupView = getLayoutInflater().inflate(R.layout.linegraph_popup, null);
		popupText = (TextView) popupView.findViewById(R.id.linegraph_TV);
		lineGraph = (LineGraph) rootView.findViewById(R.id.lineGraph);
		scrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollView1);
		// -2 is WRAP_CONTENT for both sides; a background drawable is set so that touches outside
		// can dismiss the popup.
		popupWindow = new PopupWindow(popupView, -2, -2);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		lineGraph.setTextSpacing(20);
		lineGraph.setGridColor(Color.parseColor("#484848"));
		lineGraph.setOnPointClickedListener(new LinePointClickListener(this));
		// The first argument is LoadRecordsTask's days-back window, so the graph gets the current
		// book's daily totals from 6535 days before now onward.
		new LoadRecordsTask(this).execute(new Integer[] {
			6535, (int) BookManager.getInstance().getCurrentBookId()
		});
	}

	/**
	 * Builds one series with a point for each day from graphStartTime, with 0 for days that have
	 * no total. The start is the first of the month of the earliest date, and max is the number of
	 * days drawn.
	 */
	private void drawLineGraph(Map statistics) {
		List dates = new ArrayList();
		int max = 30;
		Calendar c = Calendar.getInstance();
		long graphStartTime = 0;
		if ((statistics != null) && (statistics.size() > 0)) {
			dates.addAll(statistics.keySet());
			Collections.sort(dates, new DateComparator(this));
			List values = new ArrayList();
			values.addAll(statistics.values());
			Collections.sort(values, new ValueComparator(this));
			c.setTimeInMillis(((Long) dates.get(0)).longValue());
			c.set(Calendar.DATE, 1);
			graphStartTime = c.getTimeInMillis();
			lineGraph.setTextSpacing(30);
			// With a single date the graph spans that whole month; for example, a date in a 30-day
			// month gives 30 points.
			if (statistics.size() == 1) {
				max = c.getActualMaximum(Calendar.DATE);
			} else if (statistics.size() < 2) {
				return;
			} else {
				// For example, if daysBetween returns 69, max is 70 points and count is 2, so the
				// full range is kept.
				max = DateUtils.daysBetween(graphStartTime, ((Long) dates.get(dates.size() - 1)).longValue()) + 1; // + 1: the last day is drawn too
				Logger.log("max0:" + max);
				int count = max / 30;
				// count exceeds 3 once max reaches 120 days. The start then moves to the first day
				// of the month two months before the last date's month; for example, a last date
				// in June starts at April 1. A last date in January starts at November 1 of the
				// year before, because Calendar rolls the negative month back.
				if (count > 3) {
					// keep only the last three months
					c.setTimeInMillis(((Long) dates.get(dates.size() - 1)).longValue());
					c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1 - 3);
					c.set(Calendar.DATE, 1);
					graphStartTime = c.getTimeInMillis();
					max = DateUtils.daysBetween(graphStartTime, ((Long) dates.get(dates.size() - 1)).longValue()) + 1;
					Logger.log("max1:" + max);
				}
			}
		} else if ((statistics != null) && (statistics.size() == 0)) {
			graphStartTime = c.getTimeInMillis();
			max = c.getActualMaximum(Calendar.DATE);
			lineGraph.setYBounds(0.0F, 1.0F);
		}
		lineGraph.setStartText(graphStartTime);
		LineSeries series1 = new LineSeries();
		long tempTime = graphStartTime;
		Logger.log("max=" + max);
		for (int i = 0; i < max; i++) {
			DataPoint d = new DataPoint();
			d.setX(i);
			// Matching uses exact millisecond values. Only keys equal to a time that nextDay
			// reaches from the start get their total; the start keeps the earliest key's time of
			// day.
			if (dates.contains(Long.valueOf(tempTime))) {
				d.setY(((Float) statistics.get(Long.valueOf(tempTime))).floatValue());
				Logger.log("max=====");
			} else {
				d.setY(0.0F);
				Logger.log("max=====11");
			}
			series1.addPoint(d);
			tempTime = LineGraph.nextDay(tempTime);
		}
		series1.setColor(Color.parseColor("#FFBB33"));
		lineGraph.addLine(series1);
	}

	/**
	 * Sizes and colors share their index with labels, which the selection listener reads by that
	 * same index.
	 */
	final void updatePieChart(float[] values, String[] colors) {
				pieChart.setItemsSizes(values);
				pieChart.setItemsColors(colors);
				pieChart.setShowItem(0, true, true);
	}
	final void highlightTab(int position) {
		// Positions 0, 1 and 2 map to the three tab views in the order that initViews added them.
		for (int i = 0; i < tabViews.size(); i++) {
			if (position == i) {
				((View) tabViews.get(i)).setBackgroundResource(R.drawable.tab_selected);
			} else {
				((View) tabViews.get(i)).setBackgroundResource(R.drawable.tab_normal);
			}
		}
	}

	private void initViews() {
		tabViews = new ArrayList();
		tabViews.add(findViewById(R.id.linearLayout1));
		tabViews.add(findViewById(R.id.linearLayout2));
		tabViews.add(findViewById(R.id.statistic_LL_3));
		this.viewPager = (ViewPager) findViewById(R.id.statistic_PG);
		pages = new ArrayList();
		View page_1 = View.inflate(this, R.layout.consumption_statement, null);
		View page_2 = View.inflate(this, R.layout.budget_statement, null);
		View page_3 = View.inflate(this, R.layout.statistic_view_2, null);
		pages.add(page_1);
		pages.add(page_2);
		pages.add(page_3);
		pieChart = (PieChartView) page_1.findViewById(R.id.pie_onlyshow);
		totalText = (TextView) page_1.findViewById(R.id.title_textTotal);
		remainText = (TextView) page_1.findViewById(R.id.title_textTotal1);
		addButton = (ImageButton) page_1.findViewById(R.id.btn_setting1);
		centerLabel = (TextView) page_1.findViewById(R.id.consumption_TV_label);
		budgetText = (TextView) page_1.findViewById(R.id.textView233);
		spentText = (TextView) page_1.findViewById(R.id.info_textTotal);

		waterImage = (WaterImage) page_2.findViewById(R.id.budget_water_image);
		budgetValue = (TextView) page_2.findViewById(R.id.budget4);
		Drawable[] drawables = budgetValue.getCompoundDrawables();
		Rect rect = drawables[0].getBounds();
		// getBounds returns the drawable's own Rect, so setting it in place and passing the same
		// drawables back resizes the left icon to 36 by 36. This needs budget4 to have a left
		// drawable in its layout.
		rect.set(0, 0, 36, 36);
		budgetValue.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
		spentValue = (TextView) page_2.findViewById(R.id.splits7);
		remainValue = (TextView) page_2.findViewById(R.id.balance6);

		emptyText = (TextView) page_3.findViewById(R.id.statistic_TV);
		listHeader = (TextView) page_3.findViewById(R.id.no_data_view);
		listView = (ListView) page_3.findViewById(R.id.order_list);
		listView.setDividerHeight(0);

		bucketDateText = (TextView) page_2.findViewById(R.id.date4);
		// bucket_time holds the moment the budget was last saved; a value of 0 or less falls back
		// to now.
		long bkTime = UserPrefs.PrefsHelper.getGlobalLong("bucket_time");
		if (bkTime <= 0) {
			bkTime = new Date().getTime();
		}
		bucketDateText.setText(DateUtils.formatMillis(bkTime, "dd/MM月"));
		// Starts the line-graph load here, before initPager starts the list and statistics loads.
		setupLineGraph(page_1);
	}

	private void setListeners() {
		budgetValue.setOnClickListener(this);
		pieChart.setOnItemSelectedListener(new PieItemSelectedListener(this));
		this.viewPager.setOnPageChangeListener(new StatisticPageChangeListener(this));
	}

	private void initPager() {
		loadAllRecords();
		// The list page shows data only after the records task finishes and sets its adapter.
		viewPager.setAdapter(new MyViewPagerAdapter(pages));
		// This task's onPostExecute posts RefreshRunnable, which then runs BudgetTask for the
		// budget page.
		new LoadStatisticsTask(this).execute(new Integer[] {
				(int) BookManager.getInstance().getCurrentBookId()
		});
	}

	TextView emptyText;
	TextView listHeader;
	ListView listView;
	RecordListAdapter listAdapter;
	String[] labels;
	float[] values;
	int[] colors;
	List records;

	private void loadAllRecords() {
		// records is reset before the task starts, because its onPostExecute appends to this list.
		records = new ArrayList();
		new LoadRecordsTask(this).execute(new Integer[] {-1, (int) BookManager.getInstance().getCurrentBookId()});
	}

	final void postRefresh() {
		// A Handler built on the main thread delays reloadStatistics until the current message has
		// finished.
		new Handler().post(new RefreshRunnable(this));
	}

	final void reloadStatistics() {
		// Mode 0 reads and does not write, so BudgetTask never uses the budget value of 0 passed
		// here.
		new BudgetTask(this).execute(new Number[] {(int) BookManager.getInstance().getCurrentBookId(), Float.valueOf(0), Integer.valueOf(0)});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.budget4:
			View moneyLayout = View.inflate(this, R.layout.money_layout, null);
			budgetInput = (TextView) moneyLayout.findViewById(R.id.et_input);
			budgetInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			String budgetStr = ((TextView) v).getText().toString();
			// Text goes into the input only if it has at least two digits around an optional
			// single character; "12.50", "12,50" and "15" match. A single digit such as "5" shows
			// the hint instead.
			if (budgetStr.matches("\\d+.?\\d+")) {
				budgetInput.setText(budgetStr);
			} else {
				budgetInput.setHint("预算金额");
			}
			LoadingDialogs.showInputDialog(this, this, moneyLayout, 0, this
					.getString(R.string.budget),
					Integer.valueOf(10));
			break;
		case R.id.bt_ok:
			// budgetInput is only set when the budget4 dialog has been opened, which must happen
			// before this button is pressed.
			// The input may be prefilled with budgetValue's text, formatted in the default locale.
			String budget = budgetInput.getText().toString().trim().replace(',', '.');
			// Accepts whole numbers or a single decimal part after commas become points; for
			// example, "1,500" turns into "1.500" and is read as 1.5.
			if (budget.matches("\\d+(\\.\\d+)?")) {
				float budgetAmount = Float.parseFloat(budget);
				budgetValue.setText(String.format("%.2f", Float.valueOf(budgetAmount)));
				long now = new Date().getTime();
				UserPrefs.PrefsHelper.putGlobalLong("bucket_time", Long.valueOf(now));
				bucketDateText.setText(DateUtils.formatMillis(now, "dd/MM月"));
				// spentValue holds %.2f text in the default locale; a decimal comma becomes a point.
				float spent = Float
						.parseFloat(spentValue.getText().toString().replace(',', '.'));
				// For example, a budget of 1000 with 250.50 spent gives a remainder of 749.50 and
				// a gauge of 0.7495.
				float remain = budgetAmount - spent;
				remainValue.setText(String.format("%.2f", Float.valueOf(remain)));
				setWaterLevel(remain / budgetAmount);
				// Mode 1 only saves the budget, since the text fields and the gauge were already
				// updated above.
				new BudgetTask(this).execute(new Number[] {(int) BookManager.getInstance().getCurrentBookId(), Float.valueOf(budgetAmount), Integer.valueOf(1)});
			}
			// falls through: the dialog is closed in both cases
		case R.id.bt_cancle:
			LoadingDialogs.dismissInputDialog();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statisticals_view_2);
		initViews();
		// Listeners are set after initViews because they attach to views that it looks up.
		setListeners();
		initPager();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		waterImage.cancel();
	}

	/** Bills of the book (params: days back, book): with days < 0 all of them for the list, else the daily expense totals for the line graph. */
	static class LoadRecordsTask extends AsyncTask<Integer, Void, Object> {
		final StatisticalStatementActivity activity;
		int days;
		LoadRecordsTask(StatisticalStatementActivity activity) {
			this.activity = activity;
		}
		@Override protected Object doInBackground(Integer... params) {
			days = params[0];
			// days is stored in a field because onPostExecute uses it to tell the two modes apart.
			// The multiplication is done in long: 6535 * 86400000 is 564,624,000,000, which is too
			// large for an int.
			long start = days < 0 ? 0 : System.currentTimeMillis() - days * 86400000L;
			if (days < 0) return BillRepository.getInstance().queryItems(params[1], start, Long.MAX_VALUE);
			Map<Long, Float> totals = new HashMap<>();
			// Totals are narrowed from Double to Float because drawLineGraph casts each value to
			// Float.
			for (Map.Entry<Long, Double> e : BillRepository.getInstance().getDailyTotalsMap(params[1], false, start, Long.MAX_VALUE).entrySet())
				totals.put(e.getKey(), e.getValue().floatValue());
			return totals;
		}
		@Override protected void onPostExecute(Object result) {
			if (days >= 0) {
				activity.drawLineGraph((Map) result);
				return;
			}
			// Appends to records, which loadAllRecords emptied before this task started; the empty
			// text shows only when no bills came back.
			activity.records.addAll((List) result);
			activity.listAdapter = new RecordListAdapter(activity, activity.records);
			activity.listView.setAdapter(activity.listAdapter);
			activity.emptyText.setVisibility(activity.records.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/** The month's expense by category for the pie chart; then the budget page is refreshed. */
	static class LoadStatisticsTask extends AsyncTask<Integer, Void, List<Pair<CategoryLevel1Bean, Double>>> {
		static final String[] PALETTE = {"#FFBB33", "#FF8800", "#99CC00", "#33B5E5", "#AA66CC", "#FF4444"};
		final StatisticalStatementActivity activity;
		LoadStatisticsTask(StatisticalStatementActivity activity) {
			this.activity = activity;
		}
		@Override protected List<Pair<CategoryLevel1Bean, Double>> doInBackground(Integer... params) {
			Calendar c = Calendar.getInstance();
			// getMonthRange takes a 1-based month, hence + 1 on Calendar's 0-based MONTH.
			Pair<Long, Long> month = DateUtils.getMonthRange(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
			return BillRepository.getInstance().getCategorySums(params[0], month.first, month.second, false);
		}
		@Override protected void onPostExecute(List<Pair<CategoryLevel1Bean, Double>> sums) {
			// An empty result gives zero-length arrays and a total of 0.00.
			int n = sums.size();
			activity.labels = new String[n];
			activity.values = new float[n];
			activity.colors = new int[n];
			String[] colors = new String[n];
			float total = 0;
			for (int i = 0; i < n; i++) {
				activity.labels[i] = sums.get(i).first.getShownName();
				activity.values[i] = sums.get(i).second.floatValue();
				// Colors cycle through the six-entry palette, so slice index 6 reuses the first
				// color and index 7 the second.
				colors[i] = PALETTE[i % PALETTE.length];
				activity.colors[i] = Color.parseColor(colors[i]);
				total += activity.values[i];
			}
			activity.totalText.setText(String.format("%.2f", total));
			activity.updatePieChart(activity.values, colors);
			// Only after the pie data is in does the budget page get refreshed, through
			// RefreshRunnable.
			activity.postRefresh();
		}
	}

	/** params: book, budget, 1 to save the budget or 0 to show the budget, the month's spending and the rest. */
	static class BudgetTask extends AsyncTask<Number, Void, float[]> {
		final StatisticalStatementActivity activity;
		BudgetTask(StatisticalStatementActivity activity) {
			this.activity = activity;
		}
		@Override protected float[] doInBackground(Number... params) {
			long book = params[0].longValue();
			// In save mode, null tells onPostExecute to leave the fields untouched.
			if (params[2].intValue() == 1) {
				BillRepository.getInstance().setBookBudget(book, params[1].doubleValue());
				return null;
			}
			Calendar c = Calendar.getInstance();
			Pair<Long, Long> month = DateUtils.getMonthRange(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
			float spent = 0;
			// The month's spending is the sum of its daily totals; the result is {budget, spent}.
			for (Double d : BillRepository.getInstance().getDailyTotalsMap(book, false, month.first, month.second).values()) spent += d;
			return new float[] {(float) BillRepository.getInstance().getBook(book).getBudget(), spent};
		}
		@Override protected void onPostExecute(float[] r) {
			if (r == null) return;
			activity.budgetValue.setText(String.format("%.2f", r[0]));
			activity.spentValue.setText(String.format("%.2f", r[1]));
			activity.remainValue.setText(String.format("%.2f", r[0] - r[1]));
			// The gauge moves only when the budget is positive; for example, a budget of 500 with
			// 600 spent gives -0.2. With no budget the gauge keeps its previous level.
			if (r[0] > 0) activity.setWaterLevel((r[0] - r[1]) / r[0]);
		}
	}

	static class RefreshRunnable implements Runnable {
		final StatisticalStatementActivity activity;
		RefreshRunnable(StatisticalStatementActivity activity) {
			this.activity = activity;
		}
		@Override
		public void run() {
			activity.reloadStatistics();
		}
	}

	/**
	 * Ascending order puts the earliest date at index 0 and the latest at the end, as
	 * drawLineGraph expects.
	 */
	static class DateComparator implements Comparator<Long> {
		DateComparator(StatisticalStatementActivity activity) { }
		@Override
		public int compare(Long a, Long b) {
			return a.compareTo(b);
		}
	}

	static class ValueComparator implements Comparator<Float> {
		ValueComparator(StatisticalStatementActivity activity) { }
		@Override
		public int compare(Float a, Float b) {
			return a.compareTo(b);
		}
	}

	/** Shows the tapped day's total in the popup above the point. */
	static class LinePointClickListener implements PointClickListener {
		final StatisticalStatementActivity activity;
		LinePointClickListener(StatisticalStatementActivity activity) {
			this.activity = activity;
		}
		/**
		 * x and y act as offsets from the graph's bottom-left corner, where showAsDropDown anchors
		 * the popup.
		 */
		@Override public void onPointClicked(LineGraph graph, float value, float x, float y) {
			activity.popupText.setText(String.format("%.2f", value));
			activity.popupWindow.showAsDropDown(graph, (int) x, (int) y);
		}
	}

	static class PieItemSelectedListener implements OnPieChartItemSelectedLinstener {
		final StatisticalStatementActivity activity;
		PieItemSelectedListener(StatisticalStatementActivity activity) {
			this.activity = activity;
		}
		@Override public void onPieChartItemSelected(PieChartView view, int index, String title, float value, float percentage, boolean isCenterClick, float indexAngle) {
			// index is the slice's position, which matches the labels filled by
			// LoadStatisticsTask.
			activity.centerLabel.setText(activity.labels[index]);
			activity.spentText.setText(String.format("%.2f", value));
		}
	}

	static class StatisticPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		final StatisticalStatementActivity activity;
		StatisticPageChangeListener(StatisticalStatementActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onPageSelected(int position) {
			// Keeps the tab highlight in step with the page that the pager shows.
			activity.highlightTab(position);
		}
	}
}
