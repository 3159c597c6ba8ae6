/*
 * Edits the user's nickname: the field is prefilled from the session with the cursor at the end,
 * and the title bar's right action validates the trimmed text. Valid text is sent through
 * TimiApiClient wrapped in a LoadingSubscriber that shows progress, success and failure messages.
 * On success the new name is written to the session, ContentNotifier announces the user change,
 * and the screen closes.
 */
package com.aldator.timiclient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.WindowManager;
import android.widget.EditText;

import com.aldator.timiclient.R;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.ui.view.TitleView;

import app.ads.UserSession;
import app.common.LoadingDialogs;
import app.common.LoadingSubscriber;
import app.content.ContentNotifier;
import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;

public class NickNameActivity extends BaseActivity {

    private TitleView mTitleView;
    private Intent intent;
    private EditText nickname_wp;
    private String nickname_new;
    
    private void initView() {
        // Keeps the soft keyboard open on entry so the user can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        nickname_wp = (EditText) findViewById(R.id.nickname_wp);
        nickname_wp.setText(UserSession.getInstance().getNickname2());
        cursorEnd();
        mTitleView.setOnRightListener(new Runnable() {
            @Override
            public void run() {
                nickname_new = nickname_wp.getText().toString().trim();
                // Length is checked before emptiness, and both checks use the trimmed text, so a
                // name made only of spaces is reported as empty.
                if (nickname_new.length() > 16) {
                    LoadingDialogs.showToast(NickNameActivity.this, "昵称不能超过16位");
                } else if (nickname_new.length() == 0) {
                    LoadingDialogs.showToast(NickNameActivity.this, "昵称不能为空");
                } else {
                    new LoadingSubscriber<>(TimiApiClient.getInstance().setNickname(UserSession.getInstance().getId2(), nickname_new), new EmptyResultSubscriber<ResponseBase>() {
                        @Override
                        public void onSuccess(ResponseBase response) {
                            super.onSuccess(response);
                            // nickname_new still holds the value that was sent, so the session
                            // stores exactly the submitted name.
                            UserSession.getInstance().setNickname(nickname_new);
                            ContentNotifier.getInstance().notifyUserChanged();
                            NickNameActivity.this.finish();
                        }
                    }, NickNameActivity.this, "请稍后...", "修改成功", "修改失败");
                }
            }
        });
    }

    private void cursorEnd() {
        // A selection can only be placed on Spannable text; otherwise the cursor stays where the
        // EditText put it.
        if (nickname_wp.getText() instanceof Spannable) {
            Spannable etext = (Spannable) nickname_wp.getText();
            Selection.setSelection(etext, nickname_wp.getText().length());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_nickname);
        // mTitleView must be assigned before initView, which attaches the right-button listener to
        // it.
        mTitleView = (TitleView) $(R.id.view_title);
        intent= getIntent();
        initView();
    }

}
