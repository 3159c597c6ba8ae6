/*
 * Shows the static coupon-rule layout without loading any data, and startActivity opens it with an
 * explicit intent that carries no extras.
 */
package com.aldator.timiclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldator.timiclient.R;

public class CouponRuleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_rule);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, CouponRuleActivity.class));
    }
}
