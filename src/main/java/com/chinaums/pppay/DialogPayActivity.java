/*
 * Shows a small NFC payment dialog whose text and lifetime are driven by broadcasts while it is
 * open. onCreate sets the ready text first and then registers dialogReceiver for the three
 * actions. The receiver either rewrites the message or closes the screen. onDestroy unregisters
 * it, and the close button finishes the screen directly.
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
 * The NFC pay dialog the card service opens when a POS asks for the card. actionDialogShow
 * shows it ready, actionDialogContent tells that the card was read, actionDialogNotUse closes it.
 */
public class DialogPayActivity extends BasicActivity {
    public static final String actionDialogShow = "com.chinaums.pppay.action.DIALOG_SHOW";
    public static final String actionDialogContent = "com.chinaums.pppay.action.DIALOG_CONTENT";
    public static final String actionDialogNotUse = "com.chinaums.pppay.action.DIALOG_NOT_USE";

    /**
     * Assigned in onCreate before the receiver is registered, so onReceive never sees it null.
     */
    private TextView messageView;

    private final BroadcastReceiver dialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (actionDialogNotUse.equals(intent.getAction())) {
                finish();
            } else if (actionDialogContent.equals(intent.getAction())) {
                messageView.setText(R.string.pppay_nfc_card_read);
            } else {
                messageView.setText(R.string.pppay_nfc_pay_title);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pppay_dialog_pay);
        messageView = (TextView) findViewById(R.id.pppay_dialog_pay_message);
        messageView.setText(R.string.pppay_nfc_pay_title);
        findViewById(R.id.pppay_dialog_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        IntentFilter filter = new IntentFilter(actionDialogShow);
        filter.addAction(actionDialogContent);
        filter.addAction(actionDialogNotUse);
        // From Android 13 the receiver is not exported, so it only gets broadcasts from inside
        // this app. Earlier versions instead require each sender to hold PAY_EVENT_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dialogReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dialogReceiver, filter, PAY_EVENT_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Without it the destroyed activity would still
        // be held by the receiver.
        unregisterReceiver(dialogReceiver);
        super.onDestroy();
    }
}
