/*
 * Lets the user pick male or female with two check boxes that act as a single choice, then saves
 * the pick to the server. The boxes start on male in onCreate, and each onResume re-checks them
 * from the sex stored in the user session. A click sets the local choice, updates both boxes and
 * sends the request. Only when the request succeeds does the session value change; listeners then
 * get a user-changed notice and the screen closes.
 */
package com.aldator.timiclient.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.network.model.ResponseBase;

import app.common.LoadingSubscriber;
import app.content.ContentNotifier;
import app.network.TimiApiClient;
import app.ads.UserSession;
import app.net.callback.EmptyResultSubscriber;

public class SexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Codes sent to the server and kept in the session: 1 for male, 0 for female.
     */
    private static final int MALE = 1;
    private static final int FEMALE = 0;

    private int sex = MALE;
    private CheckBox rb_male;
    private CheckBox rb_female;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.sex_selected);
        initView();
        // Shown only until onResume, which runs after onCreate and replaces this default with the
        // session value.
        setSelectView(MALE);
    }

    @Override
    public void onResume() {
        super.onResume();
        setSelectView(UserSession.getInstance().getSex());
    }

    private void initView() {
        rb_male = (CheckBox) findViewById(R.id.rb_male);
        rb_female = (CheckBox) findViewById(R.id.rb_female);
        rb_male.setOnClickListener(this);
        rb_female.setOnClickListener(this);
    }

    /**
     * Keeps the two boxes mutually exclusive. Any code other than 1 or 0, for example 2, leaves
     * both unchecked.
     */
    private void setSelectView(int sex) {
        if (sex == MALE) {
            rb_male.setChecked(true);
            rb_female.setChecked(false);
        } else if (sex == FEMALE) {
            rb_male.setChecked(false);
            rb_female.setChecked(true);
        } else {
            rb_male.setChecked(false);
            rb_female.setChecked(false);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A click from any other view leaves sex unchanged, so the previous choice is sent again.
        switch (v.getId()) {

            case R.id.rb_male:
                sex = MALE;
                break;
            case R.id.rb_female:
                sex = FEMALE;
                break;
        }
        // The boxes change right away, before the request returns. The session is written only in
        // onSuccess.
        setSelectView(sex);
        // The callback reads the field sex when the reply arrives, so a second click before then
        // changes the value that gets stored.
        new LoadingSubscriber<>(TimiApiClient.getInstance().setSex(UserSession.getInstance().getId2(), sex),
                new EmptyResultSubscriber<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase commonResponse) {
                        super.onSuccess(commonResponse);
                        UserSession.getInstance().setSex(sex);
                        ContentNotifier.getInstance().notifyUserChanged();
                        finish();
                    }
                }, this, "", "", "");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
