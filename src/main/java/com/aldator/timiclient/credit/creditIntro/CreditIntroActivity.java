/*
 * Credit-earning intro screen. invoke slides it in from the right over the caller, and finish
 * slides it back out the same way. Its layout is fixed, except that the market entry is hidden for
 * one channel.
 */
package com.aldator.timiclient.credit.creditIntro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.BaseActivity;

import com.aldator.timiclient.TimiApplication;

public class CreditIntroActivity extends BaseActivity {

    public static void invoke(Activity activity) {
        activity.startActivity(new Intent(activity, CreditIntroActivity.class));
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay_300,R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_intro);
        // The constant is on the left and the comparison ignores case, so a null sChannel simply
        // leaves the market entry visible.
        if("vivo".equalsIgnoreCase(TimiApplication.sChannel)) {
            // vivo渠道不展示应用市场
            findViewById(R.id.tv_market).setVisibility(View.GONE);
        }
    }
}
