/*
 * Shows the NFC payment screen and closes it from the return button or when a broadcast with
 * actionNfcPay arrives. The receiver lives from onCreate to onDestroy, so the screen also closes
 * on a broadcast received while it is in the background.
 */
package com.chinaums.pppay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * "Hold the phone to the POS": open while the card service pays by NFC. The service sends
 * actionNfcPay when the POS has read the card; the screen then closes.
 */
public class ActivityNFCPay extends BasicActivity {
    public static final String actionNfcPay = "com.chinaums.pppay.action.NFC_PAY";

    private final BroadcastReceiver nfcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pppay_activity_nfc_pay);
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.pppay_nfc_pay_title);
        findViewById(R.id.uptl_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // From Android 13 the receiver is registered as not exported, so only the app's own
        // broadcasts reach it; earlier versions accept senders that hold PAY_EVENT_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(nfcReceiver, new IntentFilter(actionNfcPay), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(nfcReceiver, new IntentFilter(actionNfcPay), PAY_EVENT_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the registration made in onCreate, so no broadcast reaches a destroyed screen.
        unregisterReceiver(nfcReceiver);
        super.onDestroy();
    }
}
