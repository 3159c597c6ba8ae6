/*
 * Shows a static introduction screen that slides in from the right and slides out to the right; on
 * creation it only logs an analytics event.
 */
package com.aldator.timiclient.wish.wishIntroduce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.aldator.timiclient.AnalyticsLogger;
import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.BaseActivity;

public class WishIntroduceActivity extends BaseActivity {

    /**
     * Takes an Activity rather than a Context because overridePendingTransition is an Activity
     * method and must follow startActivity to apply to this launch.
     */
    public static void invoke(Activity context){
        context.startActivity(new Intent(context, WishIntroduceActivity.class));
        context.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_introduce);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        AnalyticsLogger.logDreamBankIntro(this);
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, R.anim.out_to_right);
    }

}
