/*
 * Builds the account-security settings screen, with entries for changing or setting the login
 * password, binding email and phone, and toggling a book password lock. The views are bound by
 * ButterKnife in onCreate, click handlers open the matching screens, and refresh redraws the
 * masked phone, email and lock checkbox from UserSession on every resume. Turning the lock off
 * goes through a screen started for a result; onActivityResult then clears the stored signature
 * and refreshes.
 */
package com.aldator.timiclient.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.accountLock.BootCountPsdActivity;
import com.aldator.timiclient.ui.BaseFragmentActivity;
import com.aldator.timiclient.ui.BindEmailActivity;
import com.aldator.timiclient.ui.BindPhoneActivity2;
import com.aldator.timiclient.ui.CountPasswordActivity;
import com.aldator.timiclient.ui.ModificationPsdActivity;
import com.aldator.timiclient.ui.view.SettingsItemView;

import app.ads.UserSession;

public class AccountSafeActivity extends BaseFragmentActivity {

    /**
     * Request code for the screen that confirms turning the lock off; onActivityResult matches on
     * it.
     */
    private final static int REQUEST_CLEAR_PASSWORD = 200;

    @BindView(R.id.vg_book_password)
    public ViewGroup mBookPasswordVg;
    @BindView(R.id.cb_book_password)
    public CheckBox mBookPasswordCb;
    @BindView(R.id.siv_mail)
    public SettingsItemView mMailSiv;
    @BindView(R.id.siv_phone)
    public SettingsItemView mPhoneSiv;
    @BindView(R.id.siv_password)
    public SettingsItemView mPasswordSiv;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result clears the signature; cancelling leaves the lock on.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CLEAR_PASSWORD:
                    // With the signature null, refresh unchecks the lock checkbox.
                    UserSession.getInstance().setSignature(null);
                    refresh();
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        ButterKnife.bind(this);

        // The password entry is shown when getUserType2 is 0 or either email or mobile is
        // verified; otherwise it is hidden.
        if (UserSession.getInstance().getUserType2() == 0 ||
                UserSession.getInstance().isEmailVerified() ||
                UserSession.getInstance().isMobileVerified()) {
            mPasswordSiv.setVisibility(View.VISIBLE);
            mPasswordSiv.setName(UserSession.getInstance().hasPassword() ? "修改密码" : "设置密码");
            mPasswordSiv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The flag passed is true when no password exists yet, matching the
                    // set-password label.
                    ModificationPsdActivity.startActivity(AccountSafeActivity.this, !UserSession.getInstance().hasPassword());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        } else {
            mPasswordSiv.setVisibility(View.GONE);
        }

        mMailSiv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                BindEmailActivity.startActivity(AccountSafeActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mPhoneSiv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                BindPhoneActivity2.startActivity(AccountSafeActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mBookPasswordVg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The lock counts as on whenever the signature is non-empty, the same test refresh
                // uses for the checkbox.
                boolean isLockOn = !TextUtils.isEmpty(UserSession.getInstance().getSignature());
                if (isLockOn) {
                    // Started for a result so a confirmed clear can reach onActivityResult.
                    BootCountPsdActivity.invoke(AccountSafeActivity.this, REQUEST_CLEAR_PASSWORD);
                } else {
                    // Setting a new lock is started without a result; onResume's refresh picks up
                    // the change on return.
                    Intent intent = new Intent(AccountSafeActivity.this, CountPasswordActivity.class);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here updates the phone, email and lock state after returning from any of the
        // screens opened above.
        refresh();
    }

    public void refresh() {
        mPhoneSiv.setRightText(UserSession.getInstance().getMaskedMobile());
        mMailSiv.setRightText(UserSession.getInstance().getEmail2());
        mBookPasswordCb.setChecked(!TextUtils.isEmpty(UserSession.getInstance().getSignature()));
    }
}
