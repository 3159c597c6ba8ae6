/*
 * Runs an onboarding screen that slides the header up, fades in a budget panel and opens the
 * keyboard on its input. It then stores the typed amount as the current book's budget or skips it,
 * and in both cases finishes and opens MainActivity. animJoin drives the staged animation and runs
 * again when the ok or cancel button is pressed. onClick serves all four buttons, and
 * onEditorAction routes the keyboard action to the budget-ok path, while getKeepDay is a static
 * helper that counts consecutive days with bills.
 */
package com.aldator.timiclient.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.primitives.Doubles;
import com.lanbelio.android.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.MainActivity;

import app.common.stats.EventReporter;
import app.ads.BookManager;
import app.ads.UserSession;
import app.content.BillRepository;

import java.util.Map;

public class KeepActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    @BindView(R.id.vg_head)
    public ViewGroup mHeadVg;
    @BindView(R.id.iv_head)
    public ImageView mHeadIv;
    @BindView(R.id.vg_bottom)
    public ViewGroup mBottomVg;
    @BindView(R.id.btn_ok)
    public Button mOkBtn;
    @BindView(R.id.btn_cancel)
    public Button mCancelBtn;
    @BindView(R.id.tv_budget_book)
    public TextView mBudgetBookTv;
    @BindView(R.id.vg_budget)
    public ViewGroup mBudgetVg;
    @BindView(R.id.et_budget)
    public EditText mBudgetEt;
    @BindView(R.id.btn_budget_ok)
    public Button mBudgetOkBtn;
    @BindView(R.id.btn_budget_cancel)
    public Button mBudgetCancelBtn;

    /**
     * Three steps spaced 500 ms apart: the header moves up, the budget panel appears, then the
     * input takes focus with the soft keyboard. Animation targets are absolute, so a repeat call
     * ends at the same positions rather than moving further.
     */
    private void animJoin() {
        mHeadVg.animate()
                .translationY(-(mHeadIv.getHeight() - DensityUtils.dp2px(6.0)))
                .setDuration(500);
        mHeadVg.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBudgetVg.animate().alpha(1).translationY(100);
                mBudgetVg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBudgetEt.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(mBudgetEt, 0);
                    }
                }, 500);
            }
        }, 500);
    }

    /**
     * Returns the day count from startDay to now if every day has bills, allowing only the last
     * day to lack them, and -1 otherwise. The start is the value of getCurrentUserId read as epoch
     * milliseconds; 0 yields -1.
     */
    public static int getKeepDay() {
        long startDay = UserSession.getInstance().getCurrentUserId();
        if (startDay == 0) return -1;
        long endDay = System.currentTimeMillis();
        // Whole elapsed days plus one: 2.5 days after the start gives (int) 2 + 1 = 3.
        int dayCount = (int) ((endDay - startDay) / 86400000L) + 1;
        Map<Long, Pair<Double, Double>> map = BillRepository.getInstance().sumByDayRange(startDay, endDay);
        // A map with exactly dayCount entries is accepted without checking its keys.
        if (map.size() == dayCount) {
            return dayCount;
        }
        // One entry short passes only if the keys startDay, startDay + 86400000 and so on cover
        // every day but the last. With dayCount 3, keys for days 0 and 1 return 3, while keys for
        // days 0 and 2 fail at i = 1 and return -1.
        if (map.size() == dayCount - 1) {
            // 判断前dayCount-1天是否全有账单
            long day = startDay;
            for (int i = 0; i < dayCount - 1; i++) {
                if (map.containsKey(day)) {
                    day += 86400000L;
                } else {
                    return -1;
                }
            }
            return dayCount;
        }
        return -1;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, KeepActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep);
        ButterKnife.bind(this);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        if (BookManager.getInstance().getBooks().size() == 1) {
            mBudgetBookTv.setText("当月预算");
        } else {
            mBudgetBookTv.setText(String.format("当月预算(%s)", BookManager.getInstance().getCurrentBook().getBookName()));
        }
        animJoin();

        mBudgetOkBtn.setOnClickListener(this);
        mBudgetCancelBtn.setOnClickListener(this);
        mBudgetEt.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action from the budget field goes through the budget-ok click, so it gets the
        // same validation as the button.
        switch (v.getId()) {
            case R.id.et_budget:
                mBudgetOkBtn.performClick();
                return true;
            default:
                return false;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                animJoin();
                break;
            case R.id.btn_ok:
                animJoin();
                EventReporter.reportNewerBillactConfirm(this);
                break;
            case R.id.btn_budget_ok:
                // tryParse returns null instead of throwing on text such as "abc", so bad input
                // only shows a toast and leaves the screen open.
                Double budget = Doubles.tryParse(mBudgetEt.getText().toString());
                if (budget == null) {
                    toast("预算值不正确");
                    break;
                }
                BookManager.getInstance().setCurrentBookBudget(budget);
                finish();
                MainActivity.invoke(this);
                break;
            case R.id.btn_budget_cancel:
                finish();
                MainActivity.invoke(this);
                break;
        }
        // Reached after every branch, including the rejected-budget break, so each click is
        // reported.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
