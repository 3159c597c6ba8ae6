/*
 * Runs a two-stage screen: in the first stage the confirm or cancel button slides the header and
 * footer out of view and reveals a budget entry panel. In the second stage the user saves a parsed
 * amount as the current book's budget, or skips, and both paths open the main screen. Confirming
 * also stores a start timestamp. The static getKeepDay reads that timestamp back and counts days
 * that have daily-amount entries, returning -1 when it was never set or the count does not match.
 */
package com.aldator.timiclient.keep;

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
import com.lanbelio.datetime.CleanerCalendar;
import com.aldator.timiclient.AnalyticsLogger;
import com.aldator.timiclient.R;
import com.aldator.timiclient.preferences.BookStore;
import com.aldator.timiclient.service.BookManager;
import com.aldator.timiclient.service.UserSession;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.MainActivity;

import java.util.Map;

public class KeepActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Header group that animJoin slides upward; the offset comes from mHeadIv's height.
     */
    @BindView(R.id.vg_head)
    ViewGroup mHeadVg;

    @BindView(R.id.iv_head)
    ImageView mHeadIv;

    @BindView(R.id.vg_bottom)
    ViewGroup mBottomVg;

    @BindView(R.id.btn_ok)
    Button mOkBtn;

    @BindView(R.id.btn_cancel)
    Button mCancelBtn;

    @BindView(R.id.tv_budget_book)
    TextView mBudgetBookTv;

    /**
     * Budget panel that animJoin fades in by setting its alpha to 1.
     */
    @BindView(R.id.vg_budget)
    ViewGroup mBudgetVg;

    @BindView(R.id.et_budget)
    EditText mBudgetEt;

    @BindView(R.id.btn_budget_ok)
    Button mBudgetOkBtn;

    @BindView(R.id.btn_budget_cancel)
    Button mBudgetCancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keep);
        ButterKnife.bind(this);

        // button
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        // budget
        if(BookManager.getInstance().getAllBooks().size() == 1) {
            mBudgetBookTv.setText("当月预算");
        } else {
            mBudgetBookTv.setText(String.format("当月预算(%s)", BookManager.getInstance().getCurrentBook().getBookName()));
        }
        mBudgetOkBtn.setOnClickListener(this);
        mBudgetCancelBtn.setOnClickListener(this);
        mBudgetEt.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Only confirm records the CleanerCalendar.getDay() timestamp later read by
                // getKeepDay and stores version code 1260; cancel just animates.
                UserSession.getInstance().setLastBookId(CleanerCalendar.getDay().getTimeInMillis());
                UserSession.getInstance().setVersionCode(1260);
                animJoin();
                AnalyticsLogger.logNewerBillactConfirm(this);
                break;

            case R.id.btn_cancel:
                animJoin();
                break;

            case R.id.btn_budget_ok:
                // Doubles.tryParse returns null rather than throwing for empty or non-numeric
                // text, so bad input shows a toast and keeps this screen open for another try.
                Double budget = Doubles.tryParse(mBudgetEt.getText().toString());
                if(budget == null) {
                    toast("预算值不正确");
                    return;
                }
                BookManager.getInstance().setCurrentBudget(budget);
                // Both budget buttons close this screen and open the main screen; only the OK path
                // saves a budget.
                finish();
                MainActivity.invoke(this);
                break;

            case R.id.btn_budget_cancel:
                finish();
                MainActivity.invoke(this);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action from the budget field, whatever its actionId, acts as a press of the
        // budget OK button, and returning true consumes it.
        switch (v.getId()) {
            case R.id.et_budget:
                mBudgetOkBtn.performClick();
                return true;
        }
        return false;
    }

    /**
     * Offsets are read from current view heights, so the views must already be laid out. With a
     * 120px icon at density 2, the head moves to -(120-12) = -108px and the bottom group drops by
     * its own height, both over 500 ms. After 500 ms the budget panel fades in to translationY
     * 100, and after another 500 ms the field takes focus and the soft keyboard is shown.
     */
    private void animJoin() {
        mHeadVg.animate().translationY(-(mHeadIv.getHeight() - DensityUtils.dp2px(6))).setDuration(500);
        mBottomVg.animate().translationY(mBottomVg.getHeight()).setDuration(500);

        mHeadVg.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBudgetVg.animate().alpha(1).translationY(100);
                mBudgetVg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBudgetEt.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mBudgetEt, 0);
                    }
                }, 500);
            }
        }, 500);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, KeepActivity.class));
    }

    /**
     * A stored value of 0 means no start was ever recorded, so the result is -1.
     */
    public static int getKeepDay() {
        long lastId = UserSession.getInstance().getLastBookId();
        if(lastId == 0) {
            return -1;
        }

        long start = lastId;
        long end = System.currentTimeMillis();
        // Counts whole elapsed days plus one for the partial current day: 30 hours gives
        // 108000000/86400000 = 1, so day = 2.
        int day = (int)((end - start) / 86400000L) + 1;

        Map<Long, Pair<Double, Double>> incomeAndExpenditure = BookStore.getInstance().
                getDailyAmounts(start, end);

        // A map size equal to day is accepted without checking which keys are present.
        if(incomeAndExpenditure.size() == day) {
            return day;
        }

        else if(incomeAndExpenditure.size() == day - 1) {
            // 判断是 [0:00, 现在]之间, 还是 [之前, 现在] 之间
            for(int i=0; i<day - 1; i++) {
                // With one entry fewer than day, every key start, start+86400000, … for day-1
                // steps must exist; for example, day = 3 needs keys at start and start+86400000,
                // and any gap gives -1.
                if(!incomeAndExpenditure.containsKey(start)) {
                    return -1;
                }
                start += 86400000L;
            }
            return day;
        }
        else {
            return -1;
        }
    }
}
