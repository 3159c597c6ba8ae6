/*
 * Runs the personal-center settings screen. onCreate binds the views through ButterKnife and gives
 * each row a click handler, and refresh redraws the user-dependent text from UserSession on every
 * onResume and after each action that changes session data. Most handlers go through needLogin
 * first, which opens the login screen and stops the action when nobody is logged in. Network work
 * (user info, sync, book export, update check) runs as Rx observables whose subscribers write
 * results back and call refresh. The export flow shares the mgbkUtf8 file pair between the
 * background step that creates it and the finish callback that deletes it.
 */
package com.aldator.timiclient.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lanbelio.update.UpdateUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.credit.myCredit.MyCreditActivity;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.network.model.ResponseExportBookItem;
import com.aldator.timiclient.network.model.ResponseUser;
import com.aldator.timiclient.service.CardStoreService;
import com.aldator.timiclient.trade.WithdrawActivity;
import com.aldator.timiclient.ui.AboutActivity;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.FaqAndFeedbackActivity;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.UserActivity;
import com.aldator.timiclient.ui.view.InputDialog;
import com.aldator.timiclient.ui.view.SettingsItemView;
import com.aldator.timiclient.ui.view.ShareDialog;

import de.greenrobot.event.EventBus;

import app.common.share.ShareFacade;
import app.common.stats.EventReporter;
import app.common.stats.EventTracker;
import app.content.BillRepository;
import app.content.ContentNotifier;
import app.content.UserPrefs;
import app.network.SyncManager;
import app.network.TimiApiClient;
import app.ads.BookManager;
import app.ads.UserSession;
import app.net.callback.EmptyResultSubscriber;
import app.permission.center.CenterPermissions;
import app.common.BookCsvExporter;
import app.common.FeedbackManager;
import app.common.ImageUtils2;
import app.common.LoadingSubscriber;
import app.common.PermissionDialogs;
import app.common.WebUtils;

import java.io.File;
import java.text.SimpleDateFormat;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyCenterActivity extends BaseActivity {

    /**
     * The view fields are public because the generated MyCenterActivity_ViewBinding assigns them
     * directly. They stay null until ButterKnife.bind runs in onCreate, and unbind sets them back
     * to null.
     */
    @BindView(R.id.vg_user)
    public ViewGroup mUserVg;
    @BindView(R.id.iv_portrait)
    public ImageView mPortraitIv;
    @BindView(R.id.tv_username)
    public TextView mUsernameTv;
    @BindView(R.id.tv_user_phone)
    public TextView mUserPhoneTv;
    @BindView(R.id.siv_credit)
    public SettingsItemView mCreditSiv;
    @BindView(R.id.siv_account)
    public SettingsItemView mAccountSiv;
    @BindView(R.id.vg_account_notify)
    public ViewGroup mAccountNotifyVg;
    @BindView(R.id.tv_accounting_notification_time)
    public TextView mAccountingNotifyTime;
    @BindView(R.id.cb_accounting_notification)
    public CheckBox mAccountingNotifyCb;
    @BindView(R.id.siv_export)
    public SettingsItemView mExportSiv;
    @BindView(R.id.ll_sync)
    public ViewGroup mSyncVg;
    @BindView(R.id.tv_last_sync_time)
    public TextView mLastSyncTimeTv;
    @BindView(R.id.siv_update)
    public SettingsItemView mUpdateSiv;
    @BindView(R.id.siv_share)
    public SettingsItemView mShareSiv;
    @BindView(R.id.siv_feedback)
    public SettingsItemView mFeedbackSiv;
    @BindView(R.id.siv_about)
    public SettingsItemView mAboutSiv;
    @BindView(R.id.tv_logout)
    public TextView mLogoutTv;

    /**
     * Holds the pair of export files from BookCsvExporter.buildExportFiles. It is built lazily by
     * the export background step and reset to null when the export finishes, so each export starts
     * with a fresh pair.
     */
    private Pair<File, File> mgbkUtf8;

    /**
     * 如果用户没有登录, 则跳转到登陆界面, 并返回true.
     */
    private boolean needLogin() {
        if (UserSession.getInstance().isLoggedIn()) {
            return false;
        }
        // A true result means the login screen is already starting, and callers must drop the
        // action they were about to take.
        LoginActivity.invoke(this);
        return true;
    }

    private void refresh() {
        // The unread-feedback prompt is updated whether or not a user is logged in.
        mFeedbackSiv.setPromptVisibility(FeedbackManager.getInstance().getUnreadCount() > 0);

        // In the logged-out branch the checkbox, the sync time and the credit text are left alone,
        // so they keep whatever they last showed.
        if (!UserSession.getInstance().isLoggedIn()) {
            mPortraitIv.setImageResource(R.drawable.myself_pic);
            mUsernameTv.setText("未登录");
            mUserPhoneTv.setVisibility(View.GONE);
            mAccountingNotifyTime.setText(String.format("提醒时间\t21:00"));
        } else {
            User user = UserSession.getInstance().getUser();
            ImageUtils2.loadImageWithOptions(mPortraitIv, user.getImgUrl(),
                    R.drawable.myself_pic, new CircleCrop());
            // The nickname is shown when it is not empty, and the account name otherwise.
            mUsernameTv.setText(TextUtils.isEmpty(user.getNickname()) ? user.getName() : user.getNickname());
            mUserPhoneTv.setVisibility(View.VISIBLE);
            if (user.getMobileVerify()) {
                // Masks the middle four digits of an 11-digit number, for example "12345678901"
                // becomes "123****8901". Any other format fails the anchored pattern and is shown
                // unchanged.
                mUserPhoneTv.setText(user.getMobile().replaceAll("^(\\d{3})\\d{4}(\\d{4})$", "$1****$2"));
            } else {
                mUserPhoneTv.setText("未绑定手机");
            }

            // The stored value is read as minutes past midnight, and a negative value means the
            // reminder is off.
            int time = UserSession.getInstance().getPrefsVersion();

            if (time >= 0) {
                mAccountingNotifyCb.setChecked(true);
                // For example, 1260 shows "21:00" and 545 shows "9:05": the hour has no padding
                // and the minutes are padded to two digits.
                mAccountingNotifyTime.setText(String.format("提醒时间\t%d:%02d", time / 60, time % 60));
            } else {
                mAccountingNotifyCb.setChecked(false);
                mAccountingNotifyTime.setText(String.format("提醒时间\t21:00"));
            }

            // This value comes from getLastLoginTime, while the sync handler stores its time
            // through setLastSyncTime. Zero or below shows "未同步".
            long lastSyncTime = UserSession.getInstance().getLastLoginTime();
            if (lastSyncTime <= 0) {
                mLastSyncTimeTv.setText("未同步");
            } else {
                // SimpleDateFormat.format takes the long as a Number and formats it as epoch
                // milliseconds in the device's default time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("最后同步时间\tyyyy年MM月dd日 HH:mm");
                mLastSyncTimeTv.setText(dateFormat.format(lastSyncTime));
            }

            // String concatenation turns the credit count, times ten as on the other screens, into
            // the right-hand text.
            mCreditSiv.setRightText(user.getCredits() * 10 + "");
        }
    }

    /**
     * The Intent sets no FLAG_ACTIVITY_NEW_TASK, so the context passed in should be an Activity.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MyCenterActivity.class));
    }

    /**
     * Builds a new file pair and replaces any pair already held in mgbkUtf8.
     */
    public void getFileFilePair(){
        mgbkUtf8 = BookCsvExporter.buildExportFiles();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter);
        // Binding must come before the listeners below, because every view field is null until
        // this call.
        ButterKnife.bind(this);
        mUserVg.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //埋点
                EventTracker.trackSettingPersonal();
                // The empty branch is intended: needLogin has already redirected to login, so
                // there is nothing left to do.
                if (needLogin()) {
                } else {
                    UserActivity.startActivity(MyCenterActivity.this);
                }
            }
        });
        mCreditSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //埋点
                EventTracker.trackSettingCredit();
                MyCreditActivity.invoke(MyCenterActivity.this, "个人中心她币入口");
            }
        });
        mAccountSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //埋点
                EventTracker.trackSettingAccountSafety();
                if (needLogin()) {
                } else {
                    AccountSafeActivity.startActivity(MyCenterActivity.this);
                }
            }
        });
        mAccountNotifyVg.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (needLogin()) {
                } else {
                    // The checkbox's current state decides the direction. Checked means the tap
                    // turns the reminder off, and unchecked means the tap opens the time picker.
                    if (mAccountingNotifyCb.isChecked()) {
                        UserSession.getInstance().setPrefsVersion(-1); // 关闭提醒则设置为-1
                        refresh();
                    } else {
                        SelectAccountingNotificationTimeDialog dialog = new SelectAccountingNotificationTimeDialog(MyCenterActivity.this);
                        dialog.setEventListener(new SelectAccountingNotificationTimeDialog.EventListener() {
                            @Override
                            public void onConfirm(int hour) {
                                // The picked value is stored as reported by the dialog, and
                                // refresh then formats the stored number as minutes past midnight.
                                UserSession.getInstance().setPrefsVersion(hour);
                                refresh();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
        mExportSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //埋点
                EventTracker.trackSettingBillExport();
                if (needLogin()) {
                } else {
                    // The dialog is prefilled with the email stored in the session.
                    InputDialog dialog = new InputDialog(MyCenterActivity.this,
                            0, "导出账本到",
                            UserSession.getInstance().getEmail2(),
                            "请输入邮箱", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                            "发送", "取消", new InputDialog.OnEventListener() {
                        @Override
                        public boolean onEvent(boolean confirm, String content) {
                            if (confirm) {
                                if (!content.matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$")) {
                                    toast("请输入有效的邮箱地址");
                                    return false;
                                }

                                // Observable.just followed by observeOn(Schedulers.io()) makes the
                                // concatMap body, including file creation and the upload call, run
                                // on an IO thread instead of the UI thread.
                                new LoadingSubscriber<>(
                                        Observable.just((Void)null)
                                                .observeOn(Schedulers.io())
                                                .concatMap(new Func1<Void, Observable<ResponseExportBookItem>>() {
                                                    @Override
                                                    public Observable<ResponseExportBookItem> call(Void aVoid) {
                                                        CenterPermissions.requestStoragePermission(MyCenterActivity.this);
                                                        // The zips go to the app's own files folder, so they are
                                                        // built while the permission is still being asked for.
                                                        if (mgbkUtf8 == null) getFileFilePair();
                                                        // Both files of the pair are handed to the export
                                                        // request together with the typed address and the
                                                        // user id.
                                                        return TimiApiClient.getInstance().exportBookItems(UserSession.getInstance().getId2(),
                                                                content, mgbkUtf8.first, mgbkUtf8.second);
                                                    }
                                                })
                                        , new EmptyResultSubscriber<ResponseExportBookItem>() {
                                    @Override
                                    public void onFinished(boolean success, ResponseExportBookItem responseExportBookItem, Throwable e) {
                                        // Super runs first, so the base subscriber's handling
                                        // happens before the files are cleaned up.
                                        super.onFinished(success, responseExportBookItem, e);
                                        // The files the response hands back are deleted, otherwise
                                        // the ones getFileFilePair built for this export.
                                        if(responseExportBookItem != null && responseExportBookItem.gbkUtf8 != null) {
                                            BookCsvExporter.deleteRecursively(responseExportBookItem.gbkUtf8.first);
                                            BookCsvExporter.deleteRecursively(responseExportBookItem.gbkUtf8.second);
                                        } else if (mgbkUtf8 != null) {
                                            BookCsvExporter.deleteRecursively(mgbkUtf8.first);
                                            BookCsvExporter.deleteRecursively(mgbkUtf8.second);
                                        }
                                        // Resetting the field makes the next export build a fresh
                                        // pair instead of reusing files that were just deleted.
                                        mgbkUtf8 = null;
                                    }
                                },
                                        MyCenterActivity.this, "正在发送...", "账本已发送，去看看邮箱吧~", null, true);
                            }
                            // Returns true both on cancel and after an export has been started.
                            return true;
                        }
                    });
                    dialog.show();
                }
            }
        });
        mSyncVg.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (needLogin()) {
                } else {
                    // Each tap subscribes a new syncAllData observable.
                    SyncManager.getInstance().syncAllData().subscribe(new EmptyResultSubscriber<Void>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Disabling the row blocks another sync from being started until
                            // onFinished enables it again.
                            mSyncVg.setEnabled(false);
                            mLastSyncTimeTv.setText("正在同步...");
                        }

                        @Override
                        public void onSuccess(Void value) {
                            super.onSuccess(value);
                            // The success time is saved before refresh so that the redraw can pick
                            // it up.
                            UserSession.getInstance().setLastSyncTime(System.currentTimeMillis());
                            refresh();
                            toast("同步成功");
                        }

                        @Override
                        public void onErrorMessage(String message) {
                            super.onErrorMessage(message);
                            // Shows the failure in place of the "正在同步..." text set in onStart.
                            mLastSyncTimeTv.setText("同步失败");
                        }

                        @Override
                        public void onFinished(boolean success, Void aVoid, Throwable e) {
                            super.onFinished(success, aVoid, e);
                            // This runs on both success and failure, so the row is always enabled
                            // again once the observable ends.
                            mSyncVg.setEnabled(true);
                        }
                    });
                }
            }
        });
        mUpdateSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Wraps the callback-based update check in an Observable, so LoadingSubscriber can
                // show the progress, success and failure texts given as the last arguments.
                new LoadingSubscriber<Void>(
                        Observable.create(new Observable.OnSubscribe<Void>() {
                            @Override
                            public void call(final Subscriber<? super Void> subscriber) {
                                UpdateUtils.checkUpdate(MyCenterActivity.this, new UpdateUtils.OnCheckUpdate() {

                                    @Override
                                    public boolean onUpdate(String updateInfo, String newVersionName) {
                                        // Only a non-empty version name is saved, so an empty
                                        // report leaves the previously stored name in place.
                                        if(!TextUtils.isEmpty(newVersionName)) {
                                            UserPrefs.getInstance().setNewVersionName(newVersionName);
                                        }
                                        return true;
                                    }

                                    @Override
                                    public void onFinish(int result) {
                                        // 1000 视为失败, 2000 与 10000~10002 视为检查结束, 其他结果不处理
                                        switch (result) {
                                            case 2000:
                                            case 10000:
                                            case 10001:
                                            case 10002:
                                                subscriber.onCompleted();
                                                break;
                                            case 1000:
                                                subscriber.onError(new RuntimeException());
                                                break;
                                        }
                                    }

                                });
                            }
                        }),
                        new EmptyResultSubscriber(),
                        MyCenterActivity.this, "检查中, 请稍后...", "已是最新版本", "TIMI 正忙着算账呐, 你一会儿再来吧~");
            }
        });
        mFeedbackSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //埋点
                EventTracker.trackSettingHelpFeedback();
                FaqAndFeedbackActivity.startActivity(MyCenterActivity.this, true);
                // The prompt is hidden right away instead of waiting for the next refresh to read
                // the unread count.
                mFeedbackSiv.setPromptVisibility(false);
            }
        });
        mShareSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //埋点
                EventTracker.trackSettingShareApp();
                // Each share callback sends the same download link with its own title and text,
                // then reports a stats event for that channel.
                final ShareDialog dialog = new ShareDialog(MyCenterActivity.this);
                dialog.addShareListener(new ShareDialog.ShareListener() {

                    @Override
                    public void share2QQ() {
                        ShareFacade.shareQqWithLink("Timi时光记账", "https://www.download-site.example/mobile/download/index.html?channel=timi", "", "记录花销，更记录时光");
                        //埋点
                        EventReporter.reportShareQqRecommend(TimiApplication.appContext);
                    }

                    @Override
                    public void share2Weibo() {
                        ShareFacade.shareWeiboWithLink("TIMI时光记账，精美独特的时光轴记账", "https://www.download-site.example/mobile/download/index.html?channel=timi", "", "记录花销，更记录时光");
                        //埋点
                        EventReporter.reportShareSinaWeiboRecommend(TimiApplication.appContext);
                    }

                    @Override
                    public void share2Wechat() {
                        ShareFacade.shareWechatWithLink("Timi时光记账", "https://www.download-site.example/mobile/download/index.html?channel=timi", "", "Timi时光记账，记录花销，更记录时光。");
                        EventReporter.reportShareWechatRecommend(TimiApplication.appContext);
                    }

                    @Override
                    public void share2Wechatmoments() {
                        ShareFacade.shareWechatMomentsWithLink("Timi时光记账", "https://www.download-site.example/mobile/download/index.html?channel=timi", "", "Timi时光记账，记录花销，更记录时光。");
                        //埋点
                        EventReporter.reportShareWechatMomentsRecommend(TimiApplication.appContext);
                    }

                });
                dialog.show();
            }
        });
        mAboutSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AboutActivity.startActivity(MyCenterActivity.this);
            }
        });

        // The logout row's visibility is set only here at creation. refresh does not change it.
        mLogoutTv.setVisibility(UserSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        mLogoutTv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                UserPrefs.getInstance().setStartUpCount(0);
                new AlertDialog.Builder(MyCenterActivity.this)
                        .setTitle("提示")
                        .setMessage("您确定要退出吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The logout request is fired without a result handler, and the
                                // local sign-out below does not wait for it.
                                TimiApiClient.getInstance().logout(UserSession.getInstance().getId2()).subscribe();
                                toast("退出成功!");
                                // The user id is reset before notifyUserChanged, so listeners see
                                // the logged-out state when they react.
                                UserSession.getInstance().setCurrentUserId(0);
                                ContentNotifier.getInstance().notifyUserChanged();
                                FeedbackManager.getInstance().startService();
                                // The cache is cleared before and after createDefaultBook, so the
                                // default book starts from an empty cache and nothing cached while
                                // it was being made is kept.
                                BillRepository.getInstance().clearCache();
                                BookManager.getInstance().createDefaultBook();
                                BillRepository.getInstance().clearCache();
                                MainActivity.invoke(MyCenterActivity.this);
                                // finish does not return early, so the cleanup below still runs on
                                // this activity.
                                finish();

                                CardStoreService.getInstance().clearCardCache(MyCenterActivity.this);

                                //移除所有的通知
                                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                // Removes every notification the app has posted, not only the ones
                                // this screen posted.
                                manager.cancelAll();

                                WebUtils.syncCookies(MyCenterActivity.this);
                                // Subscribers on the default EventBus receive the login_out event
                                // last, after all local state has been reset.
                                EventBus.getDefault().post(EventType.login_out);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
        // User info is fetched only when someone is logged in at creation. The saved user and
        // notifyUserChanged then trigger refresh.
        if (UserSession.getInstance().isLoggedIn()) {
            TimiApiClient.getInstance().getUserInfo(UserSession.getInstance().getId2()).subscribe(new EmptyResultSubscriber<ResponseUser>() {
                @Override
                public void onSuccess(ResponseUser responseUser) {
                    super.onSuccess(responseUser);
                    UserSession.getInstance().saveUser(User.parse(responseUser));
                    ContentNotifier.getInstance().notifyUserChanged();
                    refresh();
                }

                @Override
                public void onErrorMessage(String message) {
                    // Messages equal to "网络错误" are not shown as a toast. Every other error text is
                    // shown.
                    if (!message.equals("网络错误")) {
                        toast(message);
                    }
                    super.onErrorMessage(message);
                }
            });
        }
    }

    /**
     * 读写手机存储卡权限.
     */
    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the result to CenterPermissions so the storage request made during export can be
        // resolved.
        CenterPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here means returning from the login, user or credit screens shows the current
        // session data.
        refresh();
    }

    public void showNeverAskAgain(){
        // Opens the shared permission-denied dialog for the storage permission.
        PermissionDialogs.showPermissionDenied(MyCenterActivity.this,"读写手机存储");
    }

    /**
     * This handler is attached by the generated binding class through a debouncing listener, not
     * in onCreate.
     */
    @OnClick(R.id.siv_withdraw)
    public void onViewClicked() {
        if(needLogin()){
            return;
        }
        WithdrawActivity.invoke(this);
    }
}
