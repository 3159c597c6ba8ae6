/*
 * Shows the outcome of a finished payment from the extras of the intent that started it, and
 * reports that outcome back when the screen is left. The amount line uses totalamt, or orderAmt
 * when totalamt is absent.
 */
package com.chinaums.pppay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.util.PayUtils;

/**
 * The result of a pay-code payment: orderState "1" paid, "2" failed (with respInfo). "Done"
 * returns the result to the merchant: errCode 0000 when paid, else 1000.
 */
public class ActivityPayResult extends BasicActivity implements View.OnClickListener {
    /**
     * Fixed once in onCreate and read again on exit, so the screen text and the reported result
     * always agree.
     */
    private boolean paid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pppay_activity_pay_result);
        // Only the exact string "1" counts as paid. A missing extra or any other state shows the
        // failure text and later reports failure.
        paid = "1".equals(getIntent().getStringExtra("orderState"));
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.pppay_pay_result_title);
        ((TextView) findViewById(R.id.pppay_pay_result_state)).setText(paid ? R.string.pos_pay_status_0000
                : R.string.pppay_pay_result_failed);
        ((TextView) findViewById(R.id.pppay_pay_result_amount)).setText("￥" + PayUtils.formatAmount(
                getIntent().getStringExtra("totalamt") != null ? getIntent().getStringExtra("totalamt")
                        : getIntent().getStringExtra("orderAmt"), 1));
        ((TextView) findViewById(R.id.pppay_pay_result_bank)).setText(getIntent().getStringExtra("bankName"));
        ((TextView) findViewById(R.id.pppay_pay_result_order)).setText(getIntent().getStringExtra("orderId"));
        ((TextView) findViewById(R.id.pppay_pay_result_info)).setText(getIntent().getStringExtra("respInfo"));
        // Done goes through the same path as the back key, so either one reports the result and
        // closes the screen.
        findViewById(R.id.pppay_pay_result_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The result is broadcast before finish, so it leaves on every exit that passes through
        // this method.
        if (paid) {
            WelcomeActivity.broadcastResult("0000", getString(R.string.pos_pay_status_0000));
        } else {
            WelcomeActivity.broadcastResult("1000", getString(R.string.pos_pay_status_1000));
        }
        finish();
    }
}
