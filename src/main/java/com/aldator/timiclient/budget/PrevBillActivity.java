/*
 * Builds a summary screen of one bill period for a single book. onCreate reads a book id and a
 * period start time from the intent extras. It derives the shown window [time, end) and the
 * preceding window [start, time), then fills balance text, three budget rings, per-category budget
 * bars, a top-five category list, a three-curve comparison of the two windows and an income
 * section, all from BillRepository queries. initBudgetBar depends on the bar container's measured
 * width, so it reposts itself until layout has run. The static initReadyList keeps the stored
 * previous-bill messages in NewsDao in step with each book, and the static helpers build the
 * extras that onCreate reads.
 */
package com.aldator.timiclient.budget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanbelio.algorithm.Comparator;
import com.lanbelio.algorithm.MathUtils;
import com.lanbelio.android.DensityUtils;
import com.lanbelio.collection.CollectionUtils;
import com.lanbelio.datetime.ChainCalendar;
import com.lanbelio.datetime.CleanerCalendar;
import com.aldator.timiclient.R;
import com.aldator.timiclient.analysis.income.IncomeBarView;
import com.aldator.timiclient.analysis.overview.CurveView;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.CategoryData;
import com.aldator.timiclient.model.BookCategoryBudget;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.model.NewsBean;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.view.CircleView;
import com.aldator.timiclient.ui.view.ViewItem0;
import com.aldator.timiclient.utils.CommonUtils;

import app.common.stats.EventReporter;
import app.ads.BookManager;
import app.ads.UserSession;
import app.content.BillRepository;
import app.bills.item.CategoryLevel1Dao;
import app.database.bills.NewsDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 账本上个月账单活动页
 */
public class PrevBillActivity extends BaseActivity {
    public static final String TAG = "PrevBillActivity";

    /**
     * Extra keys read by onCreate; toBundle writes both, the book id as a long and the period
     * start time in milliseconds.
     */
    public static final String EXTRA_BOOK_LOCAL_ID = "EXTRA_BOOK_LOCAL_ID";
    public static final String EXTRA_TIME = "EXTRA_TIME";


    /**
     * Views are filled in by ButterKnife.bind in onCreate and stay null before that call.
     */
    @BindView(R.id.iv_status)
    public ImageView mStatusIv;
    @BindView(R.id.tv_time)
    public TextView mTimeTv;
    @BindView(R.id.tv_outcome_value)
    public TextView mOutcomeValueTv;
    @BindView(R.id.tv_income_value)
    public TextView mIncomeValueTv;
    @BindView(R.id.tv_desc)
    public TextView mDescTv;
    @BindView(R.id.tv_cv_0) public TextView mCvTv0;
    @BindView(R.id.tv_cv_title_0) public TextView mCvTitleTv0;
    @BindView(R.id.cv_0) public CircleView mCv0;
    @BindView(R.id.tv_cv_1) public TextView mCvTv1;
    @BindView(R.id.tv_cv_title_1) public TextView mCvTitleTv1;
    @BindView(R.id.cv_1) public CircleView mCv1;
    @BindView(R.id.tv_cv_2) public TextView mCvTv2;
    @BindView(R.id.tv_cv_title_2) public TextView mCvTitleTv2;
    @BindView(R.id.cv_2) public CircleView mCv2;
    @BindView(R.id.tv_over) public TextView mOverTv;
    @BindView(R.id.ibv) public IncomeBarView mIbv;
    @BindView(R.id.vi_0) public ViewItem0 mVi0;
    @BindView(R.id.vi_1) public ViewItem0 mVi1;
    @BindView(R.id.vi_2) public ViewItem0 mVi2;
    @BindView(R.id.vi_3) public ViewItem0 mVi3;
    @BindView(R.id.vi_4) public ViewItem0 mVi4;
    @BindView(R.id.lv0) public LegendView mLv0;
    @BindView(R.id.lv1) public LegendView mLv1;
    @BindView(R.id.tv_xcome_value) public TextView mXcomeValueTv;
    @BindView(R.id.curve_0) public CurveView mCurveView0;
    @BindView(R.id.curve_1) public CurveView mCurveView1;
    @BindView(R.id.curve_2) public CurveView mCurveView2;
    @BindView(R.id.vg_budget) public LinearLayout mBudgetVg;
    @BindView(R.id.vg_budget_bar) public LinearLayout mBudgetBarVg;
    @BindView(R.id.vg_budget_title) public ViewGroup mBudgetTitleVg;
    @BindView(R.id.vg_budget_same) public ViewGroup mBudgetSameVg;
    @BindView(R.id.tv_budget_same) public TextView mBudgetSameTv;
    @BindView(R.id.vg_income) public ViewGroup mIncomeVg;

    /**
     * Adds one bar per budgeted category, showing how far its spending in [start, end) is from its
     * budget, and lists categories whose spending equals the budget exactly in a separate text.
     * Bars are appended to mBudgetBarVg, so a second call on the same screen adds a second set.
     */
    private void initBudgetBar(final long bookLocalId, final long start, final long end) {
        // Width is 0 until the container has been laid out, and every bar width below is scaled
        // from it. Posting the same call retries after layout.
        if(mBudgetBarVg.getWidth() == 0) {
            mBudgetBarVg.post(new Runnable() {
                @Override
                public void run() {
                    initBudgetBar(bookLocalId, start, end);
                }
            });
            return;
        }

        ArrayList<Pair<Integer, Double>> pairs = new ArrayList<>();
        // Running largest absolute gap. Only nonzero gaps reach it, so it is positive whenever any
        // bar is drawn.
        double max = 0E-10D;
        List<BookCategoryBudget> budgets = BillRepository.getInstance().getBudgetsForBook(bookLocalId);
        String sameBudgetTypes = "";
        for(BookCategoryBudget budget : budgets) {
            double sum = BillRepository.getInstance().sumMoney(bookLocalId, budget.categoryTypeValue, start, end);
            // A positive delta means spending is under budget and a negative one means it is over;
            // e.g. budget 500 and 620 spent gives -120.
            double delta = budget.value - sum;
            // When spending matches the budget exactly, the category gets no bar. Its name is
            // appended to the same-budget text, separated by "、" when more than one name is
            // listed.
            if(delta == 0) {
                CategoryLevel1Bean category = CategoryLevel1Dao.getInstance().findByType(budget.categoryTypeValue);
                if(!TextUtils.isEmpty(sameBudgetTypes)) {
                    sameBudgetTypes += "、";
                }
                sameBudgetTypes += category.getShownName();
                continue;
            }
            pairs.add(new Pair<>(budget.categoryTypeValue, delta));
            max = MathUtils.max(max, Math.abs(delta));
        }

        // With no nonzero gaps, the budget title is hidden and no bar is added.
        if(pairs.isEmpty()) {
            mBudgetTitleVg.setVisibility(View.GONE);
        }else {
            for (Pair<Integer, Double> item : pairs) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_prev_budget, mBudgetBarVg, false);
                View viewProgress = ButterKnife.findById(itemView, R.id.view_progress);
                TextView tv = ButterKnife.findById(itemView, R.id.tv);

                CategoryLevel1Bean category = CategoryLevel1Dao.getInstance().findByType(item.first);
                viewProgress.setBackgroundColor(Color.parseColor(category.typeColor));
                // The largest gap fills half the container and the others scale by |delta| / max;
                // e.g. width 800 with gaps 300 and -150 gives 400 px and 200 px. getWidth() / 2 is
                // integer division, so an odd width drops the half pixel.
                viewProgress.getLayoutParams().width = (int) (mBudgetBarVg.getWidth() / 2 * (Math.abs(item.second) / max));
                tv.setText(String.format("%s %.2f", category.getShownName(), Math.abs(item.second)));

                // Over-budget bars move to the right of the center view. Anchor 0 clears the
                // LEFT_OF rule, and RIGHT_OF is set on both the bar and its label. Under-budget
                // items keep the rules from the item layout.
                if (item.second < 0) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewProgress.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.view_center);
                    RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
                    tvParams.addRule(RelativeLayout.LEFT_OF, 0);
                    tvParams.addRule(RelativeLayout.RIGHT_OF, R.id.view_center);
                }
                // The width was changed in place on the existing params object, so a layout
                // request is needed before it takes effect.
                viewProgress.requestLayout();
                mBudgetBarVg.addView(itemView);
            }
        }

        if(TextUtils.isEmpty(sameBudgetTypes)) {
            mBudgetSameVg.setVisibility(View.GONE);
        }else{
            mBudgetSameTv.setText(sameBudgetTypes);
        }
    }

    /**
     * 按账本检查上个月账单消息：不满足条件的移除，缺少的插入
     */
    public static void initReadyList(Context context) {
        // For each book, finds its last finished billing period and then removes, keeps or inserts
        // that book's previous-bill message.
        for(Book book : BookManager.getInstance().getBooks()) {
            long bookLocalId = book.getId();
            long start;
            // This month's billing day in the current year. The +1 turns Calendar's zero-based
            // month into a one-based number before it is passed to getDay.
            Calendar thisBillDate = CleanerCalendar.getDay(Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.MONTH) + 1,
                    book.getBudgetTimeDay());
            // If this month's billing day has already passed, the finished period started one
            // month before it. Otherwise the current period is still open, so the finished one
            // started two months before. E.g. with billing day 10, on the 20th start is the 10th
            // of last month; on the 5th it is the 10th of the month before that.
            if(thisBillDate.getTimeInMillis() <= System.currentTimeMillis()) {
                start = ChainCalendar.getInstance(thisBillDate.getTimeInMillis()).add(Calendar.MONTH, -1).getTimeInMillis();
            }else{
                start = ChainCalendar.getInstance(thisBillDate.getTimeInMillis()).add(Calendar.MONTH, -2).getTimeInMillis();
            }
            long end = ChainCalendar.getInstance(start).add(Calendar.MONTH, 1).getTimeInMillis();
            // A budget exactly equal to 0E-10 removes the message; this is an exact double
            // comparison.
            if(0E-10 == book.getBudget()) {
                NewsDao.removePrevBill(context, UserSession.getInstance().getId2(), bookLocalId);
            }else if(BillRepository.getInstance().getDailyTotalsMap(bookLocalId, false, start, end).size() < 15) {
                NewsDao.removePrevBill(context, UserSession.getInstance().getId2(), bookLocalId);
            }else {
                // A message counts as present only if both the book id and the stored time match
                // this period's start. Messages for older periods are left untouched here, and a
                // new one is inserted next to them.
                boolean exists = false;
                for (Pair<NewsBean, NewsBean.PrevBillBean> pair : NewsDao.getPrevBillPairs(context, UserSession.getInstance().getId2())) {
                    if (pair.second.bookLocalId == bookLocalId && pair.second.time == start) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    NewsDao.insertPrevBillNews(context, UserSession.getInstance().getId2(), book.getBookName(), bookLocalId, start);
                }
            }
        }
    }

    /**
     * Opens the screen for a stored previous-bill message, using the message's book id and time as
     * extras.
     */
    public static void startActivity(Context context, NewsBean.PrevBillBean bean) {
        context.startActivity(toIntent(context, bean.bookLocalId, bean.time));
    }

    public static Bundle toBundle(long bookLocalId, long time) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_BOOK_LOCAL_ID, bookLocalId);
        bundle.putLong(EXTRA_TIME, time);
        return bundle;
    }

    public static Intent toIntent(Context context, long bookLocalId, long time) {
        Intent intent = new Intent(context, PrevBillActivity.class);
        intent.putExtras(toBundle(bookLocalId, time));
        return intent;
    }

    /**
     * Every section below reads only the two extras. The repository is queried for the shown
     * window [time, end) and, in the comparison section, for the previous window [start, time).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent there is no book or period to show, so the screen closes before a
        // layout is set.
        if(intent == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_bill);
        ButterKnife.bind(this);

        // Missing extras fall back to -1, and every query below then runs with that value.
        long bookLocalId = intent.getLongExtra(EXTRA_BOOK_LOCAL_ID, -1);
        long time = intent.getLongExtra(EXTRA_TIME, -1);
        // start is one month before time and end is one month after it.
        long start = ChainCalendar.getInstance(time).add(Calendar.MONTH, -1).getTimeInMillis();
        long end = ChainCalendar.getInstance(time).add(Calendar.MONTH, 1).getTimeInMillis();
        BillRepository.getInstance().countBookItems(bookLocalId);

        // end - 1 is the last millisecond inside the window, so a period starting on 15 March is
        // labelled from March 15 to April 14 rather than ending on the next period's first day.
        mTimeTv.setText(String.format("%d月%d日-%d月%d日",
                ChainCalendar.getInstance(time).get(Calendar.MONTH) + 1,
                ChainCalendar.getInstance(time).get(Calendar.DATE),
                ChainCalendar.getInstance(end - 1).get(Calendar.MONTH) + 1,
                ChainCalendar.getInstance(end - 1).get(Calendar.DATE)));
        double income = BillRepository.getInstance().sumByRange(bookLocalId, time, end);
        double outcome = BillRepository.getInstance().sumTotal(bookLocalId, time, end);
        // xcome is the balance. budgetLeft below 0 means spending went over the book's budget.
        double xcome = income - outcome;
        double budget = BillRepository.getInstance().getBookTotal(bookLocalId);
        double budgetLeft = budget - outcome;

        // Balance bands: below 0, from 0 to 2000 inclusive, and above 2000. Each band picks its
        // own message and status image.
        if(xcome < 0) {
            mDescTv.setText("结余偏低, 开源节流可以提高结余哦!");
            mStatusIv.setImageResource(R.drawable.outcome_status_bad);
        }else if(xcome <= 2000) {
            mDescTv.setText("结余尚可, 努力保持并继续加油哦!");
            mStatusIv.setImageResource(R.drawable.outcome_status_good);
        }else{
            mDescTv.setText("结余较高, 财务状况良好, 继续保持哦!");
            mStatusIv.setImageResource(R.drawable.outcome_status_very_good);
        }

        mOutcomeValueTv.setText(String.format("%.2f", outcome));
        mIncomeValueTv.setText(String.format("%.2f", income));
        mXcomeValueTv.setText(String.format("%.2f", xcome));

        // Within budget: ring 0 is the full budget, ring 1 shows the spent share outcome / budget,
        // and ring 2 shows the saved amount. A budget of 0 gives progress 0 and 1 instead of
        // dividing by zero.
        if(budgetLeft >= 0) {
            mCvTitleTv0.setText("预算");
            mCvTv0.setText(String.format("%.2f", budget));
            mCv0.setProgress(1);
            mCv0.setColor(ResourcesCompat.getColor(getResources(), R.color.common_orange, null));
            mCv0.setRingWidth(DensityUtils.dp2px(6));

            mCvTitleTv1.setText("支出");
            mCvTv1.setText(String.format("%.2f", outcome));
            mCv1.setProgress(budget == 0 ? 0 : outcome / budget);
            mCv1.setColor(0xFF7F8B36);
            mCv1.setRingWidth(DensityUtils.dp2px(6));

            mCvTitleTv2.setText("节约");
            mCvTv2.setText(String.format("%.2f", budgetLeft));
            mCv2.setProgress(budget == 0 ? 1 : outcome / budget, 1);
            mCv2.setColor(0xFF5FB0C5);
            mCv2.setRingWidth(DensityUtils.dp2px(6));
        }else{
            mCvTitleTv0.setText("支出");
            mCvTv0.setText(String.format("%.2f", outcome));
            mCv0.setProgress(1);
            mCv0.setColor(0xFF7F8B36);
            mCv0.setRingWidth(DensityUtils.dp2px(6));

            mCvTitleTv1.setText("预算");
            mCvTv1.setText(String.format("%.2f", budget));
            mCv1.setProgress(outcome == 0 ? 1 : budget / outcome);
            mCv1.setColor(ResourcesCompat.getColor(getResources(), R.color.common_orange, null));
            mCv1.setRingWidth(DensityUtils.dp2px(6));

            mCvTitleTv2.setText("超支");
            mCvTv2.setText(String.format("%.2f", -budgetLeft));
            mCv2.setProgress(outcome == 0 ? 0 : budget / outcome, 1);
            mCv2.setColor(0xFFD0021B);
            mCv2.setRingWidth(DensityUtils.dp2px(6));
        }

        //////////
        // budget
        //////////
        initBudgetBar(bookLocalId, time, end);


        //////////
        // category list
        //////////
        ViewItem0[] viList = new ViewItem0[]{mVi0, mVi1, mVi2, mVi3, mVi4};
        // The first five entries fill the five item views in list order; item views without an
        // entry are hidden.
        List<Pair<CategoryLevel1Bean, Double>> categorySums = BillRepository.getInstance().getCategorySums(bookLocalId, time, end, false);
        double maxSum = 0;
        for(int i = 0; i < 5; ++i) {
            ViewItem0 item = viList[i];
            if(i < categorySums.size()) {
                item.setVisibility(View.VISIBLE);
                CategoryLevel1Bean category = categorySums.get(i).first;
                double sum = categorySums.get(i).second;
                item.iv.setImageResource(CommonUtils.getTypeBigDrawableId(category.typeValue));
                item.leftTv.setText(category.getShownName());
                item.rb.setColor(Color.parseColor(category.typeColor), 0);
                item.rb.setRound(DensityUtils.dp2px(5));
                // maxSum is a running maximum over the items already drawn, so each bar is
                // relative to the largest sum so far. E.g. sums 200 then 100 give 1.0 and 0.5,
                // while 100 then 200 give 1.0 for both.
                maxSum = Math.max(maxSum, sum);
                item.rb.setProgress(maxSum == 0 ? 0 : sum / maxSum);
                item.rightTv.setText(String.format("%.2f", sum));
            }else{
                item.setVisibility(View.GONE);
            }
        }


        /////////
        // comparison with the previous period
        /////////
        List<Pair<Pair<CategoryLevel1Bean, Double>, Pair<CategoryLevel1Bean, Double>>> pairList = new ArrayList<>();
        // rightList holds the previous window's sums. Every pair built below is (previous entry,
        // current entry).
        List<Pair<CategoryLevel1Bean, Double>> rightList = BillRepository.getInstance().getCategorySums(bookLocalId, start, time, false);

        for(final Pair<CategoryLevel1Bean, Double> leftPair : categorySums) {
            // Each current category is matched to a previous entry by typeValue. The matched entry
            // is removed from rightList, so whatever remains afterwards appears only in the
            // previous window and is added with a null current side.
            Pair<CategoryLevel1Bean, Double> prevPair = CollectionUtils.find(rightList, leftPair, new Comparator<Pair<CategoryLevel1Bean, Double>, Pair<CategoryLevel1Bean, Double>>() {
                @Override
                public int compareTo(Pair<CategoryLevel1Bean, Double> lv1, Pair<CategoryLevel1Bean, Double> lv2) {
                    return lv1.first.typeValue - lv2.first.typeValue;
                }
            });

            rightList.remove(prevPair);
            pairList.add(new Pair<>(prevPair, leftPair));
        }
        for(Pair<CategoryLevel1Bean, Double> prevPair : rightList) {
            pairList.add(new Pair<>(prevPair, null));
        }

        // Sorts by absolute change, largest first, counting a missing side as 0. E.g. a change
        // from 300 to 100 (gap 200) comes before a new category at 50 (gap 50).
        Collections.sort(pairList, new java.util.Comparator<Pair<Pair<CategoryLevel1Bean, Double>,Pair<CategoryLevel1Bean,Double>>>() {
            private double gap(Pair<Pair<CategoryLevel1Bean, Double>, Pair<CategoryLevel1Bean, Double>> p) {
                final double gap1 = (null == p.first ? 0 : p.first.second);
                final double gap2 = (null == p.second ? 0 : p.second.second);

                return Math.abs(gap2 - gap1);
            }

            @Override
            public int compare(Pair<Pair<CategoryLevel1Bean, Double>, Pair<CategoryLevel1Bean, Double>> lv1, Pair<Pair<CategoryLevel1Bean, Double>, Pair<CategoryLevel1Bean, Double>> lv2) {
                double diff = gap(lv1) - gap(lv2);
                // Negated for descending order. Comparing the sign avoids truncating small
                // fractional differences to 0 with an int cast.
                return -(diff == 0 ? 0 : diff < 0 ? -1 : 1);
            }
        });

        CurveView[] curvList = new CurveView[]{ mCurveView0, mCurveView1, mCurveView2 };
        // The three largest changes become curves: value is the current sum and baseValue the
        // previous one, with a missing side shown as 0. Curve views without a pair receive null.
        for(int i = 0; i < 3; ++i) {
            CurveView v = curvList[i];

            if(i < pairList.size()) {
                final Pair<Pair<CategoryLevel1Bean, Double>, Pair<CategoryLevel1Bean, Double>> pair = pairList.get(i);
                final Pair<CategoryLevel1Bean, Double> left = pair.first;
                final Pair<CategoryLevel1Bean, Double> right = pair.second;


                CurveView.CurveData data = new CurveView.CurveData();

                // The pairs built above always have at least one non-null side. Colour and label
                // come from the current side whenever it exists.
                if(left != null && right != null) {
                    data.color = Color.parseColor(right.first.typeColor);
                    data.value = right.second;
                    data.baseValue = left.second;
                    data.label = right.first.getShownName();
                }
                else if(left != null && right == null) {
                    data.color = Color.parseColor(left.first.typeColor);
                    data.value = 0.0;
                    data.baseValue = left.second;
                    data.label = left.first.getShownName();
                }
                else if(left == null && right != null) {
                    data.color = Color.parseColor(right.first.typeColor);
                    data.value = right.second;
                    data.baseValue = 0.0;
                    data.label = right.first.getShownName();
                }

                v.setData(data);
            }else{
                v.setData(null);
            }
        }


        /////////
        // income
        /////////
        if(income == 0) {
            mIncomeVg.setVisibility(View.GONE);
        }else{
            // Thresholds ascend. The loop scans from the end for the last entry not above income
            // and shows that index as the percentage. E.g. income 250 stops at 210, index 8, which
            // gives 8%.
            int[] over = new int[]{0, 15, 36, 61, 99, 110, 150, 200, 210, 270, 300, 360, 409, 490, 500, 572, 620, 700, 763, 820, 900, 1000, 1025, 1052, 1138, 1200, 1300, 1392, 1494, 1500, 1600, 1700, 1793, 1874, 1975, 2000, 2050, 2149, 2242, 2340, 2450, 2510, 2604, 2706, 2808, 2922, 3000, 3068, 3183, 3298, 3400, 3500, 3619, 3750, 3880, 4000, 4100, 4240, 4383, 4516, 4681, 4838, 5000, 5100, 5300, 5500, 5671, 5881, 6051, 6293, 6524, 6800, 7026, 7300, 7600, 7913, 8195, 8527, 8894, 9245, 9694, 10000, 10406, 10950, 11500, 12035, 12769, 13552, 14480, 15500, 16742, 18220, 20000, 21843, 24730, 28468, 33999, 42804, 60000, 97696, 200000};
            int overPercent = 0;
            for(int i = over.length - 1; i >= 0; --i) {
                if(income >= over[i]) {
                    overPercent = i;
                    break;
                }
            }

            String textIncome = String.format("收入%.2f元, 超过了", income);
            String textPercent = String.format("%d%%", overPercent);
            String textAfter = String.format("的Timi用户");
            SpannableString ss = new SpannableString(textIncome + textPercent + textAfter);
            // Only the percentage part is coloured: the span runs from the end of the income text
            // to the end of the percent text.
            ss.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.common_orange, null)), textIncome.length(), (textIncome + textPercent).length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            mOverTv.setText(ss);


            // The first two category entries feed the two legends. A legend with no entry is
            // hidden and is not shown again on this screen.
            List<CategoryData> dataList = BillRepository.getInstance().buildCategoryData(bookLocalId, time, end);
            mIbv.setData(dataList);
            mIbv.setNoLabel(true);
            LegendView[] legends = new LegendView[] { mLv0, mLv1 };
            for(int i = 0; i < 2; ++i) {
                LegendView legend = legends[i];
                if(i < dataList.size()) {
                    CategoryData data = dataList.get(i);
                    legend.setColor(data.color);
                    legend.setText(String.format("%s %.2f", data.title, data.num));
                }else{
                    legend.setVisibility(View.GONE);
                }
            }
        }


        //事件上报
        EventReporter.reportMonthBillClick(this);
    }

    /**
     * Passes any bundle through unchanged. onCreate only reads EXTRA_BOOK_LOCAL_ID and EXTRA_TIME,
     * the two keys toBundle writes.
     */
    public static void startActivity(Context context, Bundle bundle) {
        context.startActivity(toIntent(context, bundle));
    }

    public static Intent toIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PrevBillActivity.class);
        intent.putExtras(bundle);
        return intent;
    }
}
