/*
 * Lets the user rename the account. onCreate loads a layout that is also used for nickname
 * editing, and initView hides the nickname part, shows the account-name part and prefills the
 * field from UserSession with the cursor at its end. A click trims the text and checks it with
 * StringUtils.isValidUserName, and only a valid name is sent through TimiApiClient.setName. On
 * success the new name goes to UserSession and FeedbackManager, the name-changed flag is set,
 * ContentNotifier tells its listeners and the screen closes; an invalid name only shows a toast.
 */
package com.aldator.timiclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.ui.view.TitleView;

import app.ads.UserSession;
import app.net.callback.EmptyResultSubscriber;
import app.common.FeedbackManager;
import app.common.LoadingDialogs;
import app.common.LoadingSubscriber;
import app.common.StringUtils;
import app.content.ContentNotifier;
import app.network.TimiApiClient;

public class CountNameActivity extends BaseActivity {
    private Button bt_modiy_countname;
    private EditText countname_wp;
    private String countname_wp_new;
    private Intent intent;
    private TitleView mTitleView;

    /**
     * Moves the cursor after the last character so typing appends to the prefilled name; the
     * Spannable check guards Selection.setSelection, which takes a Spannable.
     */
    private void cursorEnd() {
        if (!(this.countname_wp.getText() instanceof Spannable)) {
            return;
        }
        Selection.setSelection(this.countname_wp.getText(), this.countname_wp.getText().length());
    }

    private void initView() {
        // The keyboard is always visible, so it opens with the screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        findViewById(R.id.nickname_wp).setVisibility(View.GONE);
        findViewById(R.id.modify_countname).setVisibility(View.VISIBLE);
        bt_modiy_countname = (Button) findViewById(R.id.bt_modiy_countname);
        bt_modiy_countname.setVisibility(View.VISIBLE);
        // The listener reads countname_wp, which is only assigned further down; this works because
        // onClick runs after initView has returned.
        this.bt_modiy_countname.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Trimming first means surrounding spaces are neither validated nor sent.
                countname_wp_new = countname_wp.getText().toString().trim();
                if (StringUtils.isValidUserName(countname_wp_new)) {
                    // Sends the rename request while showing a loading dialog with the given messages
                    new LoadingSubscriber<>(TimiApiClient.getInstance().setName(UserSession.getInstance().getUserId(), countname_wp_new),
                            new EmptyResultSubscriber<ResponseBase>() {

                        @Override
                        public void onSuccess(ResponseBase responseBase) {
                            super.onSuccess(responseBase);
                            // Local state changes only after the server accepts the name, so a
                            // failed request leaves the session as it was.
                            UserSession.getInstance().setName(countname_wp_new);
                            FeedbackManager.getInstance().setNickName2(countname_wp_new);
                            UserSession.getInstance().setNameChanged(true);
                            ContentNotifier.getInstance().notifyUserChanged();
                            CountNameActivity.this.finish();
                        }
                    }, CountNameActivity.this, "请稍后...", "修改成功", "修改失败");
                } else {
                    LoadingDialogs.showToast(CountNameActivity.this, "用户名不合法");
                }
                // Tracking runs for both valid and invalid input, and the request has only been
                // started at this point.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.ll_countname).setVisibility(View.VISIBLE);
        countname_wp = (EditText) findViewById(R.id.countname_wp);
        // cursorEnd must follow setText, because setText puts the cursor back at the start.
        countname_wp.setText(UserSession.getInstance().getName2());
        cursorEnd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout serves nickname editing, so initView switches which sections are
        // visible.
        setContentView(R.layout.setting_nickname);
        this.mTitleView = (TitleView) $(R.id.view_title);
        this.mTitleView.setTitle("修改账号");
        this.intent = getIntent();
        initView();
    }
}
