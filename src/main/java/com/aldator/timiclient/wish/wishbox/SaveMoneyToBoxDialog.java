/*
 * A title-less dialog on a transparent window that shows a saved amount and an expected return,
 * each with a currency unit, and closes when its button is tapped; touching outside does not
 * dismiss it.
 */
package com.aldator.timiclient.wish.wishbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.aldator.timiclient.R;

public class SaveMoneyToBoxDialog extends Dialog implements View.OnClickListener{

    private View mBtn;
    private TextView mDesc2Tv;
    private TextView mDesc4Tv;
    private String mExpectedReturn;
    private double mSaveMoney;

    public SaveMoneyToBoxDialog(Context context, double addMoney, String expectedReturn) {
        super(context);
        this.mSaveMoney = addMoney;
        this.mExpectedReturn = expectedReturn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_money_to_box);
        mDesc2Tv = findViewById(R.id.tv_desc_2);
        mDesc4Tv = findViewById(R.id.tv_desc_4);
        // The saved amount is rounded to two decimals, so 100.5 shows as 100.50, while the
        // expected return string is shown unchanged.
        mDesc2Tv.setText(String.format("%.2f元", mSaveMoney));
        mDesc4Tv.setText(String.format("%s元", mExpectedReturn));

        mBtn = findViewById(R.id.tv_btn);
        mBtn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.tv_btn:
                dismiss();
                break;
        }
    }
}
