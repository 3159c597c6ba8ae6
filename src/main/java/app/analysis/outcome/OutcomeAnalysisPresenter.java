/*
 * Drives an expense-analysis screen by querying BillRepository for category totals, expense sums
 * and the peak month over a range or a single month, then pushing the results to the view. The pie
 * state is shared: loadPieData replaces `categories`, and selectPieItem, previousPieItem and
 * nextPieItem move `selectedIndex` within it. openCategoryDetail reads the same pair, so it opens
 * whichever slice was last selected. Three content observers call view.refresh on data changes;
 * registerObservers and unregisterObservers must be called as a pair.
 */
package app.analysis.outcome;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Pair;

import com.lanbelio.collection.CollectionUtils;
import com.lanbelio.datetime.CleanerCalendar;
import com.lanbelio.datetime.TimeRange;
import com.aldator.timiclient.analysis.outcome.OutcomeAnalysisActivity;
import com.aldator.timiclient.categoryDetail.CategoryDetailActivity;
import com.aldator.timiclient.domain.CategoryData;
import com.aldator.timiclient.utils.CommonUtils;

import app.content.BillRepository;
import app.content.ContentNotifier;
import app.common.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OutcomeAnalysisPresenter {
	public OutcomeAnalysisActivity view;
	/**
	 * Replaced as a whole on each load, so `selectedIndex` may point past its end after a reload;
	 * openCategoryDetail checks the bound before reading.
	 */
	public List<CategoryData> categories = new ArrayList<>();
	public int selectedIndex;

	public OutcomeAnalysisPresenter(OutcomeAnalysisActivity view) {
		this.view = view;
	}

	public final void loadPieData(Pair<Long, Long> range) {

		long start = range.first;
		long end = range.second;

		// Nothing is cached here; every load queries the repository again.
		categories = BillRepository.getInstance().getCategoryDataByRange(start, end);

		view.updatePieChart(categories);
		// Selecting slice 0 resets `selectedIndex` only when the list is non-empty; an empty list
		// shows the empty state instead.
		selectPieItem(0);
	}

	public final void applyTimeRange(Pair<Long, Long> range, Runnable callback) {
		long start = range.first;
		long end = range.second;

		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();

		// A start of 0 means "all time", so the view's full range is used. If that also starts at
		// 0, both calendars keep the current time and the pickers show the current month.
		if (start == 0) {
			Pair<Long, Long> all = view.getAllTimeRange();
			start = all.first;
			end = all.second;

			if (start != 0) {
				startCal.setTimeInMillis(start);
				endCal.setTimeInMillis(end);
			}
		}
		else {
			startCal.setTimeInMillis(start);
			endCal.setTimeInMillis(end);
		}

		// Calendar.MONTH is zero-based, so one is added for display; a March date gives 2 and is
		// shown as 3.
		view.resetTimeRange(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1,
				endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1);

		// Posts to the looper of the calling thread, giving the view 100 ms to apply the reset
		// pickers before the callback runs.
		new Handler().postDelayed(callback, 100);
	}

	public final void openCategoryDetail(Pair<Long, Long> originalRange) {
		CategoryData category;
		if (selectedIndex < categories.size()) {
			category = categories.get(selectedIndex);
		}
		else {
			// Used when no slice is selectable, for example with an empty list, so the detail
			// screen still gets a category.
			category = CategoryData.Builder.buildOutcomeCate(view);
		}

		CategoryDetailActivity.invoke(view, category, new Date(originalRange.first), new Date(originalRange.second), view.getSelectType());
	}

	public void showBarChart(Pair<Long, Long> range) {
		List<CategoryData> records = BillRepository.getInstance().getCategoryDataByRange(range.first, range.second);

		view.updateBarChart(records, range.first, range.second, true);
	}

	public void showBarChartForMonth(int year, int month) {
		// 首先计算出 calendar 的日期范围
		Pair<Long, Long> monthRange = TimeRange.getMonth(year, month);
		// Moves the end back by one millisecond before the view adjusts the range.
		Pair<Long, Long> range = new Pair<>(monthRange.first, monthRange.second - 1);
		range = view.getTimeRangePair(range);

		List<CategoryData> records = BillRepository.getInstance().getCategoryDataByRange(range.first, range.second);
		view.updateBarChart(records, range.first, range.second, false);
	}

	public void selectPieItem(int index) {
		if (categories != null && index < categories.size()) {
			CategoryData category = categories.get(index);

			// Sums every slice so the selected one can be shown as a percentage. With nums 30 and
			// 70, index 0 gives 30 * 100 / 100 = 30.
			double total = 0;
			for (CategoryData c : categories) {
				total += c.num;
			}

			// A zero total yields 0 rather than dividing by zero.
			double ratio = total == 0 ? 0 : category.num * 100 / total;

			view.updatePieItem(category, ratio);

			selectedIndex = index;
		}
		else {
			// empty category
			view.updatePieItemEmpty();
		}
	}

	public void showPieRange(Pair<Long, Long> range) {
		loadPieData(range);
	}

	public void showPieForMonth(int year, int month) {
		Pair<Long, Long> monthTimeRange = DateUtils.getMonthRange(year, month);
		Pair<Long, Long> reset = view.getTimeRangePair(monthTimeRange);
		loadPieData(reset);
	}

	public void previousPieItem() {
		if (CollectionUtils.isEmpty(categories)) {
			return;
		}
		// Adding the size before subtracting keeps the value non-negative; with 4 slices, index 0
		// wraps to (0 + 3) % 4 = 3.
		selectedIndex = (selectedIndex + categories.size() - 1) % categories.size();
		view.rotatePie(selectedIndex);
	}

	public void nextPieItem() {
		if (CollectionUtils.isEmpty(categories)) {
			return;
		}
		// Increments the field, then wraps; with 4 slices, index 3 becomes 4 % 4 = 0.
		selectedIndex = ++selectedIndex % categories.size();
		view.rotatePie(selectedIndex);
	}

	public void showSummary(Pair<Long, Long> range) {
		String title = view.isYear() ? "年支出" : "总支出";

		Pair<Long, Long> monthRange = range;

		double value = BillRepository.getInstance().getExpenseTotal(monthRange.first, monthRange.second);

		// Counts calendar months inclusively. From zero-based month 10 of one year to month 1 of
		// the next gives 1 + 12 + (1 - 10) = 4; within one month it gives 1.
		long count = 1;
		Calendar first = CleanerCalendar.getMonth(monthRange.first);
		Calendar last = CleanerCalendar.getMonth(monthRange.second);
		if (last.get(Calendar.YEAR) > first.get(Calendar.YEAR)) {
			count += (last.get(Calendar.YEAR) - first.get(Calendar.YEAR)) * 12;
			count += last.get(Calendar.MONTH) - first.get(Calendar.MONTH);
		}
		else {
			count += last.get(Calendar.MONTH) - first.get(Calendar.MONTH);
		}

		// Guards the average's divisor against a zero count.
		if (count == 0) {
			count = 1;
		}

		CharSequence average = CommonUtils.formatChange(value / count, null, "元");

		// 支出最多
		Pair<Integer, Integer> peakYearMonth = BillRepository.getInstance().getMonthPairForRange(range.first, range.second);
		// The second value of the pair is shown plus one.
		String peakTime = String.format("%d年%d月", peakYearMonth.first, peakYearMonth.second + 1);

		view.setTitle(title, CommonUtils.formatChange(value, null, "元"),
				"月均支出", average,
				"支出最多", peakTime);
	}

	public void showMonthSummary(int year, int month) {
		String title = "月支出";
		Pair<Long, Long> monthRange = DateUtils.getMonthRange(year, month);
		Pair<Long, Long> range = view.getTimeRangePair(monthRange);

		// Caps the end at the end of today, so the daily average divides only by days that have
		// passed in the current month.
		long end = Math.min(range.second, TimeRange.getDay().second);
		double monthVal = BillRepository.getInstance().getExpenseTotal(range.first, end);
		long days = DateUtils.daysBetween(range.first, end);

		// The previous month uses its full range, without the view's adjustment; a positive diff
		// means more was spent this month.
		Pair<Long, Long> lastMonth = TimeRange.getMonth(year, month - 1);
		double lastVal = BillRepository.getInstance().getExpenseTotal(lastMonth.first, lastMonth.second);

		double diff = monthVal - lastVal;

		view.setTitle(title, CommonUtils.formatChange(monthVal, null, "元"),
				"日均支出", CommonUtils.formatChange(monthVal / days, null, "元"),
				"对比上月", CommonUtils.buildColoredChange(diff, "元"));
	}

	public void setMonthRange(final int year, final int month) {
		// Starts from the repository's current bounds, then sets the month once the delayed reset
		// has run.
		Pair<Long, Long> range = BillRepository.getInstance().getCurrentTimeBounds();
		applyTimeRange(range, new Runnable() {
			@Override
			public void run() {
				view.setCurrentTimeMonth(year, month, false);
			}
		});
	}

	public void setAllTimeRange(Pair<Long, Long> range) {
		applyTimeRange(range, new Runnable() {
			@Override
			public void run() {
				view.setCurrentTimeAll(false);
			}
		});
	}

	public void openDetailForRange(Pair<Long, Long> range) {
		openCategoryDetail(range);
	}

	public void openDetailForMonth(int year, int month) {
		Pair<Long, Long> monthRange = DateUtils.getMonthRange(year, month);
		monthRange = view.getTimeRangePair(monthRange);
		openCategoryDetail(monthRange);
	}

	/**
	 * The Handler is bound to the thread that builds the presenter, so onChange and the refresh
	 * run on that thread.
	 */
	public ContentObserver recordObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			view.refresh();
		}
	};

	public ContentObserver categoryObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			view.refresh();
		}
	};

	public ContentObserver accountObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			view.refresh();
		}
	};

	public void registerObservers() {
		// Records and categories are watched as book changes and accounts as item changes; each of
		// the three triggers the same refresh.
		ContentNotifier.getInstance().registerBookObserver(false, recordObserver);
		ContentNotifier.getInstance().registerBookObserver(false, categoryObserver);
		ContentNotifier.getInstance().registerItemObserver(false, accountObserver);
	}

	public void unregisterObservers() {
		ContentNotifier.getInstance().unregisterObserver(recordObserver);
		ContentNotifier.getInstance().unregisterObserver(categoryObserver);
		ContentNotifier.getInstance().unregisterObserver(accountObserver);
	}
}
