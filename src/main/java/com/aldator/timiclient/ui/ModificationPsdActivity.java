/*
 * Lets the signed-in user either set a first password or change an existing one. The mode comes
 * from a boolean extra that startActivity writes and initview reads. initview picks the title,
 * shows or hides the old-password row, and installs one of two click handlers on the submit
 * button. Each handler trims the inputs, validates them in a fixed order and shows a toast for the
 * first failure. Otherwise it shows a loading dialog and calls TimiApiClient with the session's
 * getId2 value; success marks the session as having a password and closes the screen, and an error
 * dismisses the dialog and shows the returned message.
 */
package com.aldator.timiclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.ui.view.TitleView;

import app.ads.UserSession;
import app.common.LoadingDialogs;
import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;

public class ModificationPsdActivity extends BaseActivity {
    /**
     * Intent key for the mode flag: true means setting a password for the first time, and false,
     * also the value when the extra is absent, means changing one with the old password.
     */
    private static final String EXTRA_SET_OR_CHANGE_PASSWORD
        = "EXTRA_SET_OR_CHANGE_PASSWORD";

    private TitleView mTitleView;
    private View psd_old_container;
    private EditText psd_old, psd_new, psd_repeat;
    private Button psd_change;

    private void initview() {
        mTitleView = (TitleView) findViewById(R.id.title);
        
        psd_old_container = findViewById(R.id.psd_old_container);
        
        psd_old = (EditText) findViewById(R.id.psd_old);
        psd_new = (EditText) findViewById(R.id.psd_new);
        psd_repeat = (EditText) findViewById(R.id.psd_repeat);
        psd_change = (Button) findViewById(R.id.psd_change);

        // A missing extra reads as false, so the screen opens in change mode unless startActivity
        // was given true.
        if (getIntent().getBooleanExtra(EXTRA_SET_OR_CHANGE_PASSWORD, false)) {
            mTitleView.setTitle("设置密码");
            // Set mode has no old password, so its row is taken out of the layout with GONE rather
            // than left as blank space.
            psd_old_container.setVisibility(View.GONE);
            
            psd_change.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String mpsd = psd_new.getText().toString().trim();
                    String mpsdr = psd_repeat.getText().toString().trim();
                    // Checks run in order and stop at the first failure, so an empty field reports
                    // emptiness rather than the length rule; a five-character entry passes this
                    // check and fails the 6 to 20 range below.
                    if (mpsd.length() == 0) {
                        LoadingDialogs.showToast(ModificationPsdActivity.this, "新密码不能为空！");
                    } else if (mpsd.length() < 6 || mpsd.length() > 20) {
                        LoadingDialogs.showToast(ModificationPsdActivity.this, "密码必须是6-20位！");
                    } else if (!mpsd.equals(mpsdr)) {
                        LoadingDialogs.showToast(ModificationPsdActivity.this, "两次密码不一致");
                    } else {
                        LoadingDialogs.showLoadingDialog(ModificationPsdActivity.this, "正在加载...");
                        // Only the new password is sent; both subscriber callbacks dismiss the
                        // loading dialog opened on the line above.
                        TimiApiClient.getInstance().resetPasswordDirect(UserSession.getInstance().getId2(), mpsd)
                            .subscribe(new EmptyResultSubscriber<ResponseBase>() {
                                @Override
                                public void onErrorMessage(String message) {
                                    super.onErrorMessage(message);
                                    LoadingDialogs.dismissLoadingDialog();
                                    LoadingDialogs.showErrorDialog(ModificationPsdActivity.this, message);
                                }

                                @Override
                                public void onSuccess(ResponseBase response) {
                                    super.onSuccess(response);
                                    LoadingDialogs.dismissLoadingDialog();
                                    LoadingDialogs.showToast(ModificationPsdActivity.this, "密码设置成功");
                                    // Updates the cached session flag so the account counts as
                                    // having a password before the activity closes.
                                    UserSession.getInstance().setHasPassword(true);
                                    ModificationPsdActivity.this.finish();
                                }
                            });
                    }
                    // Runs after every click, including taps rejected by validation, so analytics
                    // records each one.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            });
        } else {
            mTitleView.setTitle("修改密码");
            psd_old_container.setVisibility(View.VISIBLE);
            
            psd_change.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String oPsd = psd_old.getText().toString().trim();
                    String mpsd = psd_new.getText().toString().trim();
                    String mpsdr = psd_repeat.getText().toString().trim();
                    // Change mode only requires the old password to be non-empty; its length is
                    // not checked on this screen.
                    if (oPsd.length() == 0) {
                        LoadingDialogs.showToast(ModificationPsdActivity.this, "原密码不能为空！");
                    } else if (mpsd.length() == 0) {
                        LoadingDialogs.showToast(ModificationPsdActivity.this, "新密码不能为空！");
                    } else if (mpsd.length() < 6 || mpsd.length() > 20) {
                        LoadingDialogs.showToast(ModificationPsdActivity.this, "密码必须是6-20位！");
                    } else if (!mpsd.equals(mpsdr)) {
                        LoadingDialogs.showToast(ModificationPsdActivity.this, "两次密码不一致");
                    } else {
                        LoadingDialogs.showLoadingDialog(ModificationPsdActivity.this, "正在加载...");
                        // Sends the old and new passwords together; a failed request reaches
                        // onErrorMessage, whose message is shown in an error dialog.
                        TimiApiClient.getInstance().resetPasswordWithOld(UserSession.getInstance().getId2(), oPsd, mpsd)
                            .subscribe(new EmptyResultSubscriber<ResponseBase>() {
                            @Override
                            public void onErrorMessage(String message) {
                                super.onErrorMessage(message);
                                LoadingDialogs.dismissLoadingDialog();
                                LoadingDialogs.showErrorDialog(ModificationPsdActivity.this, message);
                            }

                            @Override
                            public void onSuccess(ResponseBase response) {
                                super.onSuccess(response);
                                LoadingDialogs.dismissLoadingDialog();
                                LoadingDialogs.showToast(ModificationPsdActivity.this, "密码修改成功");
                                UserSession.getInstance().setHasPassword(true);
                                ModificationPsdActivity.this.finish();
                            }
                        });
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            });

        }

    }
    
    /**
     * Entry point for other screens: pass true to open in set mode and false for change mode.
     */
    public static void startActivity(Context context, boolean setPassword) {
        Intent intent = new Intent(context, ModificationPsdActivity.class);
        intent.putExtra(EXTRA_SET_OR_CHANGE_PASSWORD, setPassword);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initview, which looks up every view by id.
        setContentView(R.layout.reset_psd);
        initview();
    }
}
