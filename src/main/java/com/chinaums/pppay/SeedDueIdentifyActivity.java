package com.chinaums.pppay;

import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the card service when the stored card has expired: the user proves the identity
 * again (pay password and SMS code) to renew it.
 */
public class SeedDueIdentifyActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, IdentityVerifyActivity.class);
        intent.putExtra("pageFrom", SeedDueIdentifyActivity.class.getSimpleName());
        startActivity(intent);
        finish();
    }
}
