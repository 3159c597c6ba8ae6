/*
 * Shows a confirmation after money is put toward a wish. The constructor keeps the wish name,
 * target, deposit amount and deposit ordinal. onCreate formats them into four text views, and the
 * single button only closes the dialog.
 */
package com.aldator.timiclient.wish.wishdetail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.aldator.timiclient.R;

public class SaveMoneyToWishDialog extends Dialog implements View.OnClickListener {
    private double mSaveAmount;
    private String mWishName;
    private double mTargetAmount;
    /**
     * 1-based ordinal of this deposit; the detail screen passes its stored record count plus one.
     */
    private int mSaveCount;

    private TextView mWishNameTv;
    private TextView mDesc1Tv;
    private TextView mDesc2Tv;
    private TextView mDesc4Tv;
    private View mBtn;

    public SaveMoneyToWishDialog(Context context, String wishName, double targetAmount, double saveAmount, int saveCount) {
        super(context);
        mSaveAmount = saveAmount;
        mTargetAmount = targetAmount;
        mWishName = wishName;
        mSaveCount = saveCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both window calls come before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_money_to_wish);
        mWishNameTv = (TextView)findViewById(R.id.tv_wish_name);
        mDesc1Tv = (TextView)findViewById(R.id.tv_desc_1);
        mDesc2Tv = (TextView)findViewById(R.id.tv_desc_2);
        mDesc4Tv = (TextView)findViewById(R.id.tv_desc_4);
        mWishNameTv.setText(String.format("【%s】", mWishName));
        mDesc1Tv.setText(String.format("存入第%d笔梦想金", mSaveCount));
        mDesc2Tv.setText(String.format("%.2f元", mSaveAmount));
        // Shows what share of the target this single deposit covers, not the running total: saving
        // 50 toward 200 gives 0.25*100, shown as 25.00%. A zero target yields a non-finite double,
        // which %.2f prints as Infinity or NaN.
        mDesc4Tv.setText(String.format("%.2f%%", (mSaveAmount/mTargetAmount)*100));
        mBtn = findViewById(R.id.tv_btn);
        mBtn.setOnClickListener(this);
        // Outside touches don't close it, so the button (or the back key, which Dialog allows by
        // default) is the way out.
        setCanceledOnTouchOutside(false);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_btn:
                dismiss();
                break;
        }
    }
} //[end] SaveMoneyToWishDialog
