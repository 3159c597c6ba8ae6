/*
 * Hosts BankManagerFragment in the fl_banks container under a fixed title and back button. The
 * static starters open it from a Context or an activity.
 */
package com.lanbelio.guihua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.fragment.BankManagerFragment;

/**
 * 我的银行卡管理: 承载 BankManagerFragment
 */
public class BankManagerActivity extends GHABActivity {
    public static void startBankManagerActivity(Context context) {
        context.startActivity(new Intent(context, BankManagerActivity.class));
    }

    public static void startBankManagerActivity(FragmentActivity activity, Boolean isCalc) {
        activity.startActivity(new Intent(activity, BankManagerActivity.class));
    }

    @Override
    public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }

    @Override
    public int layoutId() {
        // The screen reuses the gh_activity_pay_method layout, which must contain fl_banks.
        return R.layout.gh_activity_pay_method;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.gh_purse_bank_info));
        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        // On recreation the FragmentManager restores the existing fragment, so adding it only on
        // first creation avoids a second copy.
        if (savedInstanceState == null) {
            commitFragment(R.id.fl_banks, new BankManagerFragment());
        }
    }
}
