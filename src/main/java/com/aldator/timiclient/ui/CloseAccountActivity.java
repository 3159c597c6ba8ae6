/*
 * Lets a logged-in user close their account: tapping the close text asks for confirmation, then
 * close() sends a logClose request wrapped in a LoadingSubscriber that shows progress, success and
 * failure messages. A user who is not logged in is sent to the login screen instead. On success
 * the local session is reset and cached state is cleared before returning to the main screen. On
 * failure the user is offered the feedback channel.
 */
package com.aldator.timiclient.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanbelio.feedback.CustService;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.service.CardStoreService;

import de.greenrobot.event.EventBus;

import app.ads.BookManager;
import app.ads.UserSession;
import app.common.DialogFactory;
import app.common.FeedbackManager;
import app.common.LoadingSubscriber;
import app.common.WebUtils;
import app.content.BillRepository;
import app.content.ContentNotifier;
import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;

public class CloseAccountActivity extends BaseActivity {
    /**
     * Starts this screen from any Context.
     */
    public static void invoke(Context c){
        c.startActivity(new Intent(c,CloseAccountActivity.class));
    }

    public TextView tvCloseAccount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_account);
        tvCloseAccount = (TextView) $(R.id.tv_close_account);
        tvCloseAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on each tap, so a session that ended while the screen was open sends the
                // user to login instead of showing the dialog.
                if (!UserSession.getInstance().isLoggedIn()) {
                    LoginActivity.invoke(CloseAccountActivity.this);
                    return;
                }
                DialogFactory.showTwoButtonDialog(
                        CloseAccountActivity.this, "提示", "确定注销账户吗？", "取消", "确认", new DialogFactory.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                close();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
            }
        });
    }
    private void close(){
        new LoadingSubscriber<>(
                TimiApiClient.getInstance().logClose(UserSession.getInstance().getId2()), new EmptyResultSubscriber<ResponseBase>() {
            @Override
            public void onErrorMessage(String msg) {
                // After the base error handling, a second dialog offers to open the feedback
                // screen.
                super.onErrorMessage(msg);
                DialogFactory.showTwoButtonDialog(
                        CloseAccountActivity.this,
                        "提示",
                        "是否联系客服？",
                        "取消",
                        "确认",
                        new DialogFactory.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                CustService.getInstance(TimiApplication.getInstance())
                                        .openFeedback("feedback", null, null, null, null);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show();
            }

            @Override
            public void onSuccess(ResponseBase jsonObjectBase) {
                super.onSuccess(jsonObjectBase);
                // Resets the current user id to 0 and notifies user-change listeners before the
                // caches tied to the old user are cleared.
                UserSession.getInstance().setCurrentUserId(0L);
                ContentNotifier.getInstance().notifyUserChanged();
                FeedbackManager.getInstance().startService();
                BillRepository.getInstance().clearCache();
                // A default book is created for the reset session, with the bill cache cleared
                // both before and after that call.
                BookManager.getInstance().createDefaultBook();
                BillRepository.getInstance().clearCache();
                CardStoreService.getInstance().clearCardCache(CloseAccountActivity.this);
                ((NotificationManager) CloseAccountActivity.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                WebUtils.syncCookies(CloseAccountActivity.this);
                // Subscribers get the login_out event before MainActivity is brought up.
                EventBus.getDefault().post(EventType.login_out);
                MainActivity.invoke(CloseAccountActivity.this);
            }
        }
                ,this,"正在注销...","注销成功！","注销失败"
        );
    }
}
