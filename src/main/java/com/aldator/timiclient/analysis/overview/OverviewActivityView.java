/*
 * Binds the overview screen's widgets inside an OverviewFragment and turns figures passed in by
 * the caller into text, visibility and chart data on them. setupViews must run first: it fills the
 * annotated fields through ButterKnife, takes the hosting MainActivity and wires click handlers
 * that report events and open analysis, budget, category, login or web pages. The update methods
 * (updateTitle, updateValueTexts, updateTipText, setBudgetData, updateCompare) only write to the
 * bound views. setBudgetData chooses between the budget and no-budget panels, and computeStatus
 * maps spending against a target to an icon and colour. unbind releases the bindings, after which
 * the view fields are null.
 */
package com.aldator.timiclient.analysis.overview;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanbelio.datetime.ChainCalendar;
import com.lanbelio.datetime.TimeRange;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.analysis.income.IncomeAnalysisActivity;
import com.aldator.timiclient.analysis.outcome.OutcomeAnalysisActivity;
import com.aldator.timiclient.analysis.xcome.XcomeAnalysisActivity;
import com.aldator.timiclient.budget.SetCategoryBudgetActivity;
import com.aldator.timiclient.categoryDetail.CategoryDetailActivity;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.login.LoginPromptDialog;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.view.SelectBudgetDay;
import com.aldator.timiclient.ui.view.TitleView;

import app.common.stats.EventReporter;
import app.common.stats.EventTracker;
import app.ads.BookManager;
import app.ads.UserSession;
import app.database.bills.NewsDao;

import java.util.Calendar;
import java.util.List;

public class OverviewActivityView {
    /**
     * Owning fragment; it supplies the activity for navigation and is asked to refresh after the
     * start day changes.
     */
    public OverviewFragment fragment;
    /**
     * Null until setupViews runs; the cast there requires the fragment to be hosted by
     * MainActivity.
     */
    public MainActivity activity;
    @BindView(R.id.layout_title)
    public ViewGroup mTitleLayout;
    @BindView(R.id.tv_title_total)
    public TextView mTitleTotalTv;
    @BindView(R.id.tv_title_day)
    public TextView mTitleDayTv;
    @BindView(R.id.iv_title_status)
    public ImageView mTitleStatusIv;
    @BindView(R.id.ll_budget)
    public LinearLayout mBudgetLl;
    @BindView(R.id.ll_no_budget)
    public LinearLayout mNoBudgetLl;
    @BindView(R.id.ew_budget)
    public EarthWormView2 mBudgetEw2;
    @BindView(R.id.tv_budget)
    public TextView mRemainTv;
    @BindView(R.id.tv_total_budget)
    public TextView mTotalBudgetTv;
    @BindView(R.id.ll_compare)
    public LinearLayout mCompareLl;
    @BindView(R.id.ew_compare_curr_month)
    public EarthWormView mCompareCurrMonthEw;
    @BindView(R.id.ew_compare_prev_month)
    public EarthWormView mComparePrevMonthEw;
    @BindView(R.id.ll_normal_distr)
    public LinearLayout mNdLl;
    @BindView(R.id.cv_1)
    public CurveView mCv1;
    @BindView(R.id.cv_2)
    public CurveView mCv2;
    @BindView(R.id.cv_3)
    public CurveView mCv3;
    @BindView(R.id.gv_budget)
    public GotoView mBudgetGv;
    @BindView(R.id.gv_xcome)
    public GotoView mXcomeGv;
    @BindView(R.id.gv_income)
    public GotoView mIncomeGv;
    @BindView(R.id.gv_outcome)
    public GotoView mOutcomeGv;
    @BindView(R.id.title)
    public TitleView mTitleView;
    @BindView(R.id.tv_outcome_value)
    public TextView mOutcomeValueTv;
    @BindView(R.id.tv_income_value)
    public TextView mIncomeValueTv;
    @BindView(R.id.tv_xcome_value)
    public TextView mXcomeValueTv;
    @BindView(R.id.tv_bank_entrance)
    public TextView tvBankEntrance;
    @BindView(R.id.selectbudgetday)
    public SelectBudgetDay mSelectBudgetDay;
    @BindView(R.id.rl_bank_entrance)
    public View rl_bank_entrance;
    @BindView(R.id.tv_right)
    public TextView tvRight;
    /**
     * Set by setupViews; unbind dereferences it, so calling unbind before setupViews throws
     * NullPointerException.
     */
    public Unbinder unbinder;

    public OverviewActivityView(OverviewFragment fragment) {
        this.fragment = fragment;
    }

    public void updateBankEntrance(boolean isShow) {
        if (rl_bank_entrance == null) {
            return;
        }
    }

    /**
     * Result holder for computeStatus: an ARGB colour passed to the budget worm view and a
     * drawable shown as the title status icon.
     */
    public static class StatusStyle {
        public int colorValue;
        public int iconResId;
    }

    public void setupViews(final View view) {
        // Binding comes first because every listener below is registered on the fields it fills; a
        // missing or mistyped view makes it throw.
        unbinder = ButterKnife.bind(this, view);
        // Fails with ClassCastException if the fragment is hosted by any other activity.
        activity = (MainActivity) fragment.getActivity();
        mSelectBudgetDay.setOnEventListener(new SelectBudgetDay.OnEventListener() {
            @Override
            public void onSelect(int day) {
                // Picking the day already in use does nothing, so no notification is cancelled and
                // no refresh happens.
                if (BookManager.getInstance().getCurrentBookCount() == day) {
                    return;
                }
                BookManager.getInstance().setCurrentBookType(day);
                // The book ID is read after the change, so the cancel and removal below act on the
                // book that is now current.
                long bid = BookManager.getInstance().getCurrentBookId();
                // The notification ID is the book ID narrowed to int, so only its low 32 bits are
                // used.
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel((int) bid);
                NewsDao.removePrevBill(activity, UserSession.getInstance().getId2(), bid);
                // Refresh comes last so the fragment reloads only after the new day has been
                // stored.
                fragment.refresh();

            }
        });
        // The three curve cards behave alike: each reports its own event and opens
        // CategoryDetailActivity for its curve's category. A card with no data does nothing, which
        // updateCurves also enforces by making it unclickable.
        mCv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportDaDia1(fragment.getActivity());
                CurveView.CurveData curveData = mCv1.getData();
                if (curveData != null) {
                    TimeRange timeRange = TimeRange.getMonth();
                    CategoryDetailActivity.invoke(fragment.getActivity(), curveData.category, null);
                }
            }
        });

        mCv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportDaDia2(fragment.getActivity());
                CurveView.CurveData curveData = mCv2.getData();
                if (curveData != null) {
                    TimeRange timeRange = TimeRange.getMonth();
                    CategoryDetailActivity.invoke(fragment.getActivity(), curveData.category, null);
                }
            }
        });

        mCv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.reportDaDia3(fragment.getActivity());
                CurveView.CurveData curveData = mCv3.getData();
                if (curveData != null) {
                    TimeRange timeRange = TimeRange.getMonth();
                    CategoryDetailActivity.invoke(fragment.getActivity(), curveData.category, null);
                }
            }
        });

        // Both budget entries report the same budget event; a logged-out user gets a
        // LoginPromptDialog instead of the budget setup screen.
        mNoBudgetLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackDapageBudget();
                EventReporter.reportDaBudget(fragment.getActivity());
                if (!UserSession.getInstance().isLoggedIn()) {
                    // 弹出提示
                    LoginPromptDialog dialog = new LoginPromptDialog(fragment.getActivity());
                    dialog.show();
                    return;
                }
                SetCategoryBudgetActivity.startActivity(fragment.getActivity());
            }
        });

        mBudgetGv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackDapageBalance();
                EventReporter.reportDaBudget(fragment.getActivity());
                if (!UserSession.getInstance().isLoggedIn()) {
                    // 弹出提示
                    LoginPromptDialog dialog = new LoginPromptDialog(fragment.getActivity());
                    dialog.show();
                    return;
                }
                SetCategoryBudgetActivity.startActivity(fragment.getActivity());
            }
        });

        // The three analysis entries each track and report an event, then open their analysis
        // activity.
        mXcomeGv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackDapageAll();
                EventReporter.reportDaOutcome(fragment.getActivity());
                Intent intent = new Intent(fragment.getActivity(), XcomeAnalysisActivity.class);
                fragment.getActivity().startActivity(intent);
            }
        });

        mIncomeGv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackDapageIncome();
                EventReporter.reportDaIncomeFinance(fragment.getActivity());
                IncomeAnalysisActivity.invoke(fragment.getActivity());
            }
        });

        mOutcomeGv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackDapageOutcome();
                EventReporter.reportDaBalance(fragment.getActivity());
                Intent intent = new Intent(fragment.getActivity(), OutcomeAnalysisActivity.class);
                fragment.getActivity().startActivity(intent);
            }
        });

        // Leaving while the start-day picker is open closes it first, restoring the right-hand
        // title text only for logged-in users, before switching the host activity's page.
        view.findViewById(R.id.iv_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectBudgetDay.getVisibility() == View.VISIBLE) {
                    mSelectBudgetDay.setVisibility(View.GONE);
                    if (UserSession.getInstance().isLoggedIn()) {
                        mTitleView.setRightText("设置起始日");
                    }
                }
                activity.changePage(1);
            }
        });

        // The title's right-hand text acts as the picker toggle.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBudgetDaySelector();
            }
        });
        // The reported event carries the tip currently shown, which updateTipText sets. Logged-in
        // users then get a fixed bank-financing page opened through TimiRouter.
        tvBankEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserSession.getInstance().isLoggedIn()) {
                    // 弹出提示
                    LoginPromptDialog dialog = new LoginPromptDialog(fragment.getActivity());
                    dialog.show();
                } else {
                    EventReporter.reportBankAssetsEntryClick(fragment.getActivity(), tvBankEntrance.getText().toString());
                    TimiRouter.openUrl(fragment.getActivity(), "https://www.finance.example/mobile/bank_financing/index.html");
                }
            }
        });
    }

    /**
     * Delegates to the binding's unbind, which nulls every bound field and throws
     * IllegalStateException if called a second time.
     */
    public void unbind() {
        unbinder.unbind();
    }

    /**
     * 切换预算菜单显示
     */
    public void toggleBudgetDaySelector() {
        // Logged-out users are sent to LoginActivity instead of seeing the picker.
        if (UserSession.getInstance().isLoggedIn()) {
            // The right-hand title text mirrors the picker state: the start-day label while
            // hidden, the done label while shown.
            if (mSelectBudgetDay.getVisibility() == View.VISIBLE) {
                mSelectBudgetDay.setVisibility(View.GONE);
                mTitleView.setRightText("设置起始日");
            } else {
                mTitleView.setRightText("完成");
                mSelectBudgetDay.setVisibility(View.VISIBLE);
                // setDay is queued with post so it runs on the UI thread after the visibility
                // change has been handled, not during it.
                mSelectBudgetDay.post(new Runnable() {
                    @Override
                    public void run() {
                        int currBookType = BookManager.getInstance().getCurrentBookCount();
                        // A stored count outside 1..28 is shown as day 1; for example 0 or 31 both
                        // select 1. The stored value itself is left unchanged here.
                        if (currBookType < 1 || currBookType > 28) {
                            currBookType = 1;
                        }
                        mSelectBudgetDay.setDay(currBookType);
                    }

                });
            }
        } else {
            LoginActivity.invoke(activity);
        }
    }

    public void updateValueTexts(double outcome, double income, double xcome) {
        // Each figure is shown with two decimals, e.g. 1234.5 becomes 1234.50; String.format uses
        // the default locale, so the decimal separator follows it.
        mOutcomeValueTv.setText(String.format("%.2f", outcome));
        mIncomeValueTv.setText(String.format("%.2f", income));
        mXcomeValueTv.setText(String.format("%.2f", xcome));
    }

    public void updateTipText(double expense, double income, double balance) {
        String tip = "";
        // With a positive income, the first tip is chosen when the expense is more than half the
        // income (income 2000, expense 1200). Without income, a fixed threshold of 1000 decides
        // instead.
        if (income > 0) {
            if (expense > income / 2) {
                tip = "这个月剩的不多啦，攒起来赚点收益吧！";
            } else {
                tip = "这个月还剩不少呢，存起来赚点收益吧！";
            }
        } else {
            if (expense > 1000) {
                tip = "这个月花得挺狠，赶紧存一笔赚点小收益～";
            } else {
                tip = "这个月支出较少，省下来的钱还能再赚一笔！";
            }
        }
        tvBankEntrance.setText(tip);
    }

    public final void showBudgetLayout(int type) {
        // Only 13 shows the budget panel and only 12 the no-budget panel; any other value hides
        // both.
        mBudgetLl.setVisibility(type == 13 ? View.VISIBLE : View.GONE);
        mNoBudgetLl.setVisibility(type == 12 ? View.VISIBLE : View.GONE);
        // With no budget, computeStatus is not run, so the status icon is set here to a fixed
        // drawable.
        if (type == 12) {
            mTitleStatusIv.setImageResource(R.drawable.outcome_status_very_good);
        }
    }

    public void updateTitle(double avgOutcome, long startTime, long endTime) {
        // Calendar.MONTH is zero-based, hence the +1. The end is read just before endTime, so an
        // end bound falling exactly at midnight is shown as the day before; a range ending at the
        // start of a month's first day displays the previous month's last day.
        mTitleTotalTv.setText(String.format("%d月%d日-%d月%d日",
                ChainCalendar.getInstance(startTime).get(Calendar.MONTH) + 1,
                ChainCalendar.getInstance(startTime).get(Calendar.DATE),
                ChainCalendar.getInstance(endTime - 1).get(Calendar.MONTH) + 1,
                ChainCalendar.getInstance(endTime - 1).get(Calendar.DATE)
        ));

        // Average daily spending, formatted to two decimals.
        mTitleDayTv.setText(String.format("当前日均消费%.2f元", avgOutcome));
    }

    public void setBudgetData(double actual, double target, double budget, double outcome, int currDayCount, int totalDayCount) {
        // Only a positive budget takes the budget path, which keeps the outcome / budget ratio in
        // refreshBudget on a positive divisor.
        if (budget > 0) {
            showBudgetLayout(13);
            refreshBudget(actual, target, budget, outcome, currDayCount, totalDayCount);
        } else {
            showBudgetLayout(12);
        }
    }

    public final void refreshBudget(double actual, double target, double budget, double outcome, int currDayCount, int totalDayCount) {
        // computeStatus receives actual as its outcome, so the icon and colour rate actual against
        // target rather than outcome against budget.
        StatusStyle statusStyle = computeStatus(target, actual);
        mTitleStatusIv.setImageResource(statusStyle.iconResId);
        // The worm gets the spent share of the budget (outcome 1800 of budget 3000 gives 0.6) and
        // one minus the share currDayCount is of totalDayCount (10 of 30 gives about 0.667).
        mBudgetEw2.setData(statusStyle.colorValue, outcome / budget, 1.0 - ((double) currDayCount / totalDayCount), budget);
        mRemainTv.setText(String.format("总预算%.2f", budget));

        // Budget 3000, outcome 1800 and currDayCount 10 give 1200 left and 120 a day. With
        // currDayCount 0 or less only the remainder is shown. A remainder of exactly 0 takes the
        // overspent branch and shows 0.00.
        double remain = budget - outcome;
        if (remain > 0) {
            if (currDayCount <= 0) {
                mTotalBudgetTv.setText(String.format("还可以支出%.2f元", remain));
            } else {
                double daily = remain / (currDayCount > 1 ? currDayCount : 1);
                mTotalBudgetTv.setText(String.format("还可以支出%.2f元,日均%.2f元", remain, daily));
            }
        } else {
            mTotalBudgetTv.setText(String.format("已超支%.2f元", outcome - budget));
        }
    }

    public void updateCompare(double currMonth, double prevMonth, List<CurveView.CurveData> curveDataList) {
        // The larger month gets fill 1 and the smaller its ratio to it: current 500 against
        // previous 800 gives 0.625 and 1. Both zero gives two empty bars instead of dividing by
        // zero. Equal nonzero values reach the last branch, and both get 1.
        if (currMonth == prevMonth && prevMonth == 0) {
            mCompareCurrMonthEw.setData(new EarthWormView.EarthWormData(0xffb8bd00, 0, currMonth));
            mComparePrevMonthEw.setData(new EarthWormView.EarthWormData(0xffd7d7de, 0, prevMonth));
        } else if (currMonth > prevMonth) {
            mCompareCurrMonthEw.setData(new EarthWormView.EarthWormData(0xffb8bd00, 1, currMonth));
            mComparePrevMonthEw.setData(new EarthWormView.EarthWormData(0xffd7d7de, prevMonth / currMonth, prevMonth));
        } else {
            mCompareCurrMonthEw.setData(new EarthWormView.EarthWormData(0xffb8bd00, currMonth / prevMonth, currMonth));
            mComparePrevMonthEw.setData(new EarthWormView.EarthWormData(0xffd7d7de, 1, prevMonth));
        }
        // Curves are refreshed as part of every comparison update.
        updateCurves(curveDataList);
    }

    public final void updateCurves(List<CurveView.CurveData> curveDataList) {
        CurveView.CurveData data1 = null;
        CurveView.CurveData data2 = null;
        CurveView.CurveData data3 = null;

        // The first three entries fill the three cards in order. Extra entries are ignored, and a
        // short or empty list leaves the remaining cards with null data.
        if (curveDataList.size() > 0) {
            data1 = curveDataList.get(0);
        }

        if (curveDataList.size() > 1) {
            data2 = curveDataList.get(1);
        }

        if (curveDataList.size() > 2) {
            data3 = curveDataList.get(2);
        }

        mCv1.setData(data1);
        // Cards without data are made unclickable, matching the null check in their click
        // handlers.
        mCv1.setClickable(data1 != null);
        mCv2.setData(data2);
        mCv2.setClickable(data2 != null);
        mCv3.setData(data3);
        mCv3.setClickable(data3 != null);
    }

    public final StatusStyle computeStatus(double target, double outcome) {
        StatusStyle statusStyle = new StatusStyle();

        // rate is the unspent share of target: target 1000 with outcome 600 gives 0.4 (very good),
        // and outcome 1150 gives -0.15 (bad). The bands are half-open at 0.3, 0.1, -0.1 and -0.3.
        double rate = (target - outcome) / target;
        if (0.3 <= rate) {
            statusStyle.iconResId = R.drawable.outcome_status_very_good;
            statusStyle.colorValue = 0xffa1c529;
        } else if (0.1 <= rate && rate < 0.3) {
            statusStyle.iconResId = R.drawable.outcome_status_good;
            statusStyle.colorValue = 0xff53a9a3;
        } else if (-0.1 <= rate && rate < 0.1) {
            statusStyle.iconResId = R.drawable.outcome_status_balance;
            statusStyle.colorValue = 0xffff9f00;
        } else if (-0.3 <= rate && rate < -0.1) {
            statusStyle.iconResId = R.drawable.outcome_status_bad;
            statusStyle.colorValue = 0xffed684a;
        } else {
            // Also reached when target is 0: a positive outcome gives negative infinity, and a
            // zero outcome gives NaN, which fails every comparison above.
            statusStyle.iconResId = R.drawable.outcome_status_very_bad;
            statusStyle.colorValue = 0xffd0021b;
        }

        return statusStyle;
    }
}
