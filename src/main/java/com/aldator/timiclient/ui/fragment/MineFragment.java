/*
 * Builds the account tab of the main screen: a profile header with credits, a bank-asset entry, an
 * ad-driven notice card and a column of settings rows for reminders, export and import, sync,
 * updates, sharing, feedback, push and logout. onCreateView binds the views, attaches row handlers
 * through initItem and registers three content observers. It then draws state through initNotice,
 * refresh and refreshAssets; onStart, onResume, onSelect and EventBus events redraw parts of it
 * later. Nearly all state is read from and written back to the UserSession singleton, with
 * BillRepository supplying the unsynced item count and ContentNotifier pushing changes back into
 * refresh or setSyncTimeTips. Network work runs through RxJava observables whose subscribers
 * update the views, and the observers are removed again in onDestroyView.
 */
package com.aldator.timiclient.ui.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.lanbelio.android.PackageUtils;
import com.lanbelio.update.UpdateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.credit.myCredit.MyCreditActivity;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.network.model.ResponseAd;
import com.aldator.timiclient.network.model.ResponseBankAssets;
import com.aldator.timiclient.network.model.ResponseExportBookItem;
import com.aldator.timiclient.network.model.ResponseUser;
import com.aldator.timiclient.service.CardStoreService;
import com.aldator.timiclient.settings.AccountSafeActivity;
import com.aldator.timiclient.settings.SelectAccountingNotificationTimeDialog;
import com.aldator.timiclient.trade.PaidServiceActivity;
import com.aldator.timiclient.trade.WithdrawActivity;
import com.aldator.timiclient.ui.AboutActivity;
import com.aldator.timiclient.ui.BaseFragment;
import com.aldator.timiclient.ui.FaqAndFeedbackActivity;
import com.aldator.timiclient.ui.ImportBillFileActivity;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.UserActivity;
import com.aldator.timiclient.ui.view.InputDialog;
import com.aldator.timiclient.ui.view.SettingsItemView;
import com.aldator.timiclient.ui.view.ShareDialog;

import de.greenrobot.event.EventBus;

import lib.channel.reader.core.ChannelReader;
import app.common.share.ShareFacade;
import app.common.stats.EventReporter;
import app.common.stats.EventTracker;
import app.net.callback.EmptyResultSubscriber;
import app.content.BillRepository;
import app.content.ContentNotifier;
import app.content.UserPrefs;
import app.ads.AdManager;
import app.ads.BookManager;
import app.ads.UserSession;
import app.network.SyncManager;
import app.network.TimiApiClient;
import app.analytics.SensorsTracker;
import app.common.BookCsvExporter;
import app.common.DateUtils;
import app.common.DialogFactory;
import app.common.FeedbackManager;
import app.common.ImageUtils2;
import app.common.LoadingDialogs;
import app.common.LoadingSubscriber;
import app.common.PrefsUtils;
import app.common.ToastUtils;
import app.common.WebUtils;

import java.io.File;
import java.text.SimpleDateFormat;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Needs a MainActivity host, because onCreateView casts getActivity() to it. It also serves as the
 * click listener for the user info, bank financial and store rows, and onClick dispatches on view
 * id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "BookFragment";
    private TextView mMyCreditTv;
    private View mMyCreditContainer;
    private ImageView mPortrait;
    private TextView mUserName;
    private ViewGroup mUserVg;
    /**
     * Holds the pair of files built for the latest export on the io thread. The export's
     * onFinished deletes them when the server result carries no pair of its own, and then resets
     * this field to null.
     */
    private Pair<File, File> mgbkUtf8;
    public SettingsItemView mAccountSiv;
    public ViewGroup mAccountNotifyVg;
    public TextView mAccountingNotifyTime;
    public CheckBox mAccountingNotifyCb;
    public CheckBox cbPushNotification;
    public View mExportSiv;
    public ViewGroup mSyncVg;
    public TextView mLastSyncTimeTv;
    public SettingsItemView mUpdateSiv;
    public SettingsItemView mShareSiv;
    public SettingsItemView mFeedbackSiv;
    public SettingsItemView mAboutSiv;
    public TextView mLogoutTv;
    /**
     * Written by checkUnreadFeedback on each onSelect. The feedback row's red dot is driven
     * straight from FeedbackManager in refreshUser instead.
     */
    private int mUnreadFeedbackCount = 0;
    private MainActivity mHostActivity;
    public TextView mUserPhoneTv;
    private LinearLayout llNotice;
    private LinearLayout llImport;
    private View ll_bank_financial;
    private TextView tvAmount;
    private View vPlace;
    private TextView tvNotice;
    private TextView tv_notice_desc;
    private ImageView iv_notice_new, iv_services_new;
    private ImageView iv_notice;
    private TextView tv_import_desc;
    private TextView tv_export_desc;
    private LinearLayout rlPushItem;


    /**
     * Redraws only the sync hint when books change, like mItemObserver. Each observer's Handler is
     * created when the fields are initialised, so onChange is posted to the Looper of the thread
     * that constructs the fragment.
     */
    private ContentObserver mBookObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setSyncTimeTips();
        }
    };
    /**
     * Fires on user changes, including the change notified at logout after the user id is cleared,
     * and redraws the header and settings state through refresh.
     */
    private ContentObserver mUserObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            refresh();
        }
    };
    /**
     * Fires on bill item changes so the unsynced count in the sync hint follows edits.
     */
    private ContentObserver mItemObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setSyncTimeTips();
        }
    };
    /**
     * Set by a failed sync so that the next setSyncTimeTips call skips once and leaves the error
     * text on screen. That call clears it, and so does a successful sync.
     */
    public boolean isSyncFail;
    /**
     * When true and the session is not reviewing, onCreateView and initNotice show the bank
     * financial entry and hide its placeholder.
     */
    public boolean isAssetY;

    /**
     * 检查是否登录
     *
     * @return true为需要登录，false为已登录
     */
    private boolean needLogin() {
        // Opens the login screen as a side effect, so callers only act when this returns false.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.invoke(getActivity());
            return true;
        }
        return false;
    }

    private void refresh() {
        // Single redraw entry point used by the user observer, onStart, the reminder handlers and
        // a successful sync. It delegates to refreshUser.
        refreshUser();
    }

    private void refreshAssets() {
        // Logged-out users send no request, so the bank row keeps whatever visibility it already
        // had.
        if (UserSession.getInstance().isLoggedIn()) {
            TimiApiClient.getInstance().getBankFinancialAssets().subscribe(new EmptyResultSubscriber<ResponseBankAssets>() {
                @Override
                public void onSuccess(ResponseBankAssets responseBankAssets) {
                    // A response without data changes nothing on screen.
                    if (responseBankAssets.data != null) {
                        // A sign_flag of "N" shows the promotional rate text, and any other value
                        // shows the held amount. For example, a total_inv_amt of 1200.50 yields
                        // the holding text with 1200.50 yuan.
                        if (responseBankAssets.data.sign_flag.equals("N")) {
                            tvAmount.setText("随存随取，收益3%-5%");
                        } else {
                            tvAmount.setText("持有金额 " + responseBankAssets.data.total_inv_amt + " 元");
                        }
                        // The entry appears only for "Y" outside review mode. "N", any other flag,
                        // or review mode hides it and shows the spacer vPlace in its place.
                        if (responseBankAssets.data.sign_flag.equals("Y") && !UserSession.getInstance().isReviewing()) {
                            ll_bank_financial.setVisibility(View.VISIBLE);
                            vPlace.setVisibility(View.GONE);
                        } else {
                            ll_bank_financial.setVisibility(View.GONE);
                            vPlace.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void refreshUser() {
        // The feedback dot is read straight from FeedbackManager on every refresh, whether or not
        // a user is logged in.
        mFeedbackSiv.setPromptVisibility(FeedbackManager.getInstance().getUnreadCount() > 0);
        // Read before the login check because both branches use it for the sync hint.
        int unsyncedItemCount = BillRepository.getInstance().getItemCount();
        if (!UserSession.getInstance().isLoggedIn()) {
            //未登录
            ImageUtils2.loadImageTransformed(mPortrait, R.drawable.myself_pic, new CircleCrop());
            mUserName.setText("未登录");
            mMyCreditTv.setText("0");
            mUserPhoneTv.setVisibility(View.GONE);
            mAccountingNotifyTime.setText(String.format("提醒时间\t21:00"));
            // Without a session the hint never shows a sync time, only the pending count or the
            // no-record prompt.
            if (unsyncedItemCount > 0) {
                mLastSyncTimeTv.setText(String.format("当前有%s条数据未上传", unsyncedItemCount));
            } else {
                mLastSyncTimeTv.setText("无同步记录，点击立即同步！");
            }
            return;
        }
        User user = UserSession.getInstance().getUser();
        // Credits are displayed multiplied by ten, so 7 credits show as 70, matching the scaling
        // in updateCreditInfo.
        mMyCreditTv.setText(user.getCredits() * 10 + "");
        ImageUtils2.loadImageWithOptions(mPortrait, user.getImgUrl(), R.drawable.myself_pic, new CircleCrop());
        // The nickname wins when non-empty, and an empty or null nickname falls back to the
        // account name.
        mUserName.setText(TextUtils.isEmpty(user.getNickname()) ? user.getName() : user.getNickname());
        mUserPhoneTv.setVisibility(View.VISIBLE);
        // The number is shown only for a verified mobile; otherwise a not-bound label takes its
        // place.
        if (user.getMobileVerify()) {
            String phone = user.getMobile();
            mUserPhoneTv.setText(phone);
        } else {
            mUserPhoneTv.setText("未绑定手机");
        }

        // getPrefsVersion is read here as the reminder time in minutes after midnight, and a
        // negative value means the reminder is off; the toggle handler writes -1. For example, 570
        // gives 570/60 = 9 and 570%60 = 30, shown as 9:30, and 1260 gives 21:00.
        int notificationTime = UserSession.getInstance().getPrefsVersion();
        if (notificationTime >= 0) {
            mAccountingNotifyCb.setChecked(true);
            mAccountingNotifyTime.setText(String.format("提醒时间\t%d:%02d", notificationTime / 60, notificationTime % 60));
        } else {
            mAccountingNotifyCb.setChecked(false);
            mAccountingNotifyTime.setText(String.format("提醒时间\t21:00"));
        }

        // getLastLoginTime is used as the last sync timestamp in milliseconds, and zero or below
        // means no sync is on record.
        long lastSyncTime = UserSession.getInstance().getLastLoginTime();

        // Pending uploads take priority over the timestamp: with 3 unsynced items the hint reports
        // 3 even when a sync time exists.
        if (unsyncedItemCount > 0) {
            mLastSyncTimeTv.setText(String.format("当前有%s条数据未上传", unsyncedItemCount));
        } else if (lastSyncTime <= 0) {
            mLastSyncTimeTv.setText("无同步记录，点击立即同步！");
        } else {
            // SimpleDateFormat treats only ASCII letters as pattern letters, so the Chinese label
            // characters pass through literally. The formatter is created per call with the
            // default locale and time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("最后同步时间\tyyyy年MM月dd日 HH:mm");
            mLastSyncTimeTv.setText(dateFormat.format(lastSyncTime));
        }


    }

    /**
     * Caches the FeedbackManager unread count in mUnreadFeedbackCount; onSelect calls it.
     */
    private void checkUnreadFeedback() {
        mUnreadFeedbackCount = FeedbackManager.getInstance().getUnreadCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This cast ties the fragment to MainActivity, and any other host throws
        // ClassCastException here. updateCreditInfo later uses the reference as its toast context.
        mHostActivity = (MainActivity) getActivity();

        View fragmentView = inflater.inflate(R.layout.fragment_mine, container, false);

        mMyCreditContainer = fragmentView.findViewById(R.id.rl_my_credit);
        mMyCreditTv = (TextView) fragmentView.findViewById(R.id.tv_my_credit);
        mPortrait = (ImageView) fragmentView.findViewById(R.id.iv_portrait);
        mUserName = (TextView) fragmentView.findViewById(R.id.tv_user_name);
        llNotice = (LinearLayout) fragmentView.findViewById(R.id.ll_notice);
        tvNotice = (TextView) fragmentView.findViewById(R.id.tv_notice);
        tv_notice_desc = (TextView) fragmentView.findViewById(R.id.tv_notice_desc);
        iv_notice_new = (ImageView) fragmentView.findViewById(R.id.iv_notice_new);
        iv_services_new = (ImageView) fragmentView.findViewById(R.id.iv_services_new);
        iv_notice = (ImageView) fragmentView.findViewById(R.id.iv_notice);
        tv_import_desc = (TextView) fragmentView.findViewById(R.id.tv_import_desc);
        tv_export_desc = (TextView) fragmentView.findViewById(R.id.tv_export_desc);
        // Called only after tv_import_desc and tv_export_desc are bound above, so its early-return
        // guard passes here.
        setVipExpireTime();
        fragmentView.findViewById(R.id.ll_user_info).setOnClickListener(this);

        ///判断服务红点显示
        String service_version = PrefsUtils.getPref(TimiApplication.appContext, "tag_version_service");
        String notice_version = PrefsUtils.getPref(TimiApplication.appContext, "tag_version_notice");
        String versionName = PackageUtils.getVersionName();

        // Each red dot marks an entry until the user opens it under the current app version. The
        // services dot shows when the running version compares greater than the name saved on the
        // last store click, and that click saves the current name so later comparisons are of
        // equal names.
        if (WebUtils.compareVersion(versionName, service_version) > 0) {
            iv_services_new.setVisibility(View.VISIBLE);
        } else {
            iv_services_new.setVisibility(View.GONE);
        }
        // The notice dot is only ever hidden here and never shown, so its starting visibility
        // comes from the layout. The notice click saves the version name the same way.
        if (WebUtils.compareVersion(versionName, notice_version) <= 0) {
            iv_notice_new.setVisibility(View.GONE);
        }

        tvAmount = fragmentView.findViewById(R.id.tv_amount);
        vPlace = fragmentView.findViewById(R.id.v_place);

        mUserVg = (ViewGroup) fragmentView.findViewById(R.id.vg_user);
        ll_bank_financial = fragmentView.findViewById(R.id.ll_bank_financial);
        ll_bank_financial.setOnClickListener(this);
        fragmentView.findViewById(R.id.ll_store_shop).setOnClickListener(this);
        // initItem must run before initNotice and refresh below, because they dereference
        // mLogoutTv, mFeedbackSiv, mLastSyncTimeTv and other views it binds.
        initItem(fragmentView);

        mMyCreditContainer.setOnClickListener(new View.OnClickListener() {
                                                  @SensorsDataInstrumented
                                                  @Override
                                                  public void onClick(View v) {
                                                      EventTracker.trackBpageCredit();
                                                      EventReporter.reportBpageCredit(getActivity());
                                                      MyCreditActivity.invoke(getActivity(), "账本页面她币入口", true);
                                                      SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                  }
                                              }

        );
        // The false argument goes unchanged to each register call. onDestroyView removes all three
        // observers, so each created view registers them once and releases them once.
        ContentNotifier.getInstance().registerUserObserver(false, mUserObserver);
        ContentNotifier.getInstance().registerItemObserver(false, mItemObserver);
        ContentNotifier.getInstance().registerBookObserver(false, mBookObserver);
        // Draw order is notice and logout visibility, then user state, then the asynchronous asset
        // request. The asset response may later override the bank visibility set just below.
        initNotice();
        refresh();
        refreshAssets();

        // Review mode hides both the bank entry and the notice card at once, without waiting for
        // the asset or ad responses.
        if (UserSession.getInstance().isReviewing()) {
            ll_bank_financial.setVisibility(View.GONE);
            llNotice.setVisibility(View.GONE);
            vPlace.setVisibility(View.VISIBLE);
        } else {
            if (isAssetY) {
                ll_bank_financial.setVisibility(View.VISIBLE);
                vPlace.setVisibility(View.GONE);
            }
        }
        return fragmentView;
    }

    private void initNotice() {
        // Logout is offered only to a logged-in user. initItem sets the same visibility, and
        // repeating it here keeps it current on resume and tab selection.
        mLogoutTv.setVisibility(UserSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        if (UserSession.getInstance().isReviewing()) {
            // The null checks let this run before the views are bound. It repeats the review-mode
            // and isAssetY rule from onCreateView.
            if (ll_bank_financial != null)
                ll_bank_financial.setVisibility(View.GONE);
            if (vPlace != null)
                vPlace.setVisibility(View.VISIBLE);
        } else {
            if (isAssetY) {
                if (ll_bank_financial != null)
                    ll_bank_financial.setVisibility(View.VISIBLE);
                if (vPlace != null)
                    vPlace.setVisibility(View.GONE);
            }
        }
        // Requests the latest ad with argument 2. No ad, or a bound session, hides the card;
        // otherwise it is filled and shown except in review mode.
        AdManager.getInstance().loadLatestAd(2, new AdManager.AdListener() {
            @Override
            public void onAdSelected(final ResponseAd ad) {
                // Any exception thrown while filling the card is caught and discarded, so the card
                // keeps its previous state.
                try {
                    if (ad != null && !UserSession.getInstance().isBound()) {
                        if (UserSession.getInstance().isReviewing()) {
                            llNotice.setVisibility(View.GONE);
                        } else {
                            llNotice.setVisibility(View.VISIBLE);
                        }
                        ImageUtils2.loadImage(iv_notice, ad.image);
                        tvNotice.setText(ad.title);
                        tv_notice_desc.setText(ad.subTitle);
                        // The click clears the notice dot and stores the running version name
                        // under the notice key, so the check in onCreateView no longer shows the
                        // dot for this version. It then reports the click and opens the ad link.
                        llNotice.setOnClickListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                iv_notice_new.setVisibility(View.GONE);
                                String versionName = PackageUtils.getVersionName();
                                PrefsUtils.putPref(TimiApplication.appContext, "tag_version_notice", versionName);
                                EventReporter.reportAdClick(getActivity(), ad, "账本页广告");
                                TimiRouter.openUrlWithExtra(getActivity(), ad.link, "公告");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    } else {
                        llNotice.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the default EventBus, ending onEvent delivery. It also removes the
        // three observers so they stop redrawing views of a destroyed layout.
        EventBus.getDefault().unregister(this);
        ContentNotifier.getInstance().unregisterObserver(mUserObserver);
        ContentNotifier.getInstance().unregisterObserver(mItemObserver);
        ContentNotifier.getInstance().unregisterObserver(mBookObserver);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Handles the three views that set this fragment as listener in onCreateView; the settings
        // rows use their own anonymous listeners from initItem.
        switch (v.getId()) {
            case R.id.ll_user_info:
                if (UserSession.getInstance().isLoggedIn()) {
                    EventTracker.trackSettingPersonal();
                    UserActivity.startActivity(getActivity());
                } else {
                    LoginActivity.invoke(getActivity());
                }
                break;
            case R.id.ll_bank_financial:
                // Logged-out users are sent to login instead of the bank page, but the entry click
                // is reported either way.
                if (UserSession.getInstance().isLoggedIn()) {
                    TimiRouter.openUrl(getActivity(), "https://www.finance.example/mobile/bank_financing/index.html");
                } else {
                    LoginActivity.invoke(getActivity());
                }
                EventReporter.reportBankAssetsEntryClick(getActivity(), "");
                break;
            case R.id.ll_store_shop:
                // Hides the services dot at once and saves the current version name, which the
                // onCreateView check compares against.
                iv_services_new.setVisibility(View.GONE);
                String versionName = PackageUtils.getVersionName();
                PrefsUtils.putPref(TimiApplication.appContext, "tag_version_service", versionName);
                PaidServiceActivity.invoke(getActivity());
                EventReporter.reportEventByName(getActivity(), "store_service_entry_click");
                break;
            default:
                break;
        }
        // Analytics click tracking runs for every id, including ids matched by no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Binds the settings views and attaches one anonymous listener per row. Rows that need an
     * account gate on needLogin, which opens the login screen and leaves the handler nothing else
     * to do.
     */
    private void initItem(final View fragmentView) {
        mAccountSiv = (SettingsItemView) fragmentView.findViewById(R.id.siv_account);
        mAccountNotifyVg = (ViewGroup) fragmentView.findViewById(R.id.vg_account_notify);
        mAccountingNotifyTime = (TextView) fragmentView.findViewById(R.id.tv_accounting_notification_time);
        mAccountingNotifyCb = (CheckBox) fragmentView.findViewById(R.id.cb_accounting_notification);
        cbPushNotification = (CheckBox) fragmentView.findViewById(R.id.cb_push_notification);
        mExportSiv = fragmentView.findViewById(R.id.siv_export);
        mSyncVg = (ViewGroup) fragmentView.findViewById(R.id.ll_sync);
        mLastSyncTimeTv = (TextView) fragmentView.findViewById(R.id.tv_last_sync_time);
        mUpdateSiv = (SettingsItemView) fragmentView.findViewById(R.id.siv_update);
        mShareSiv = (SettingsItemView) fragmentView.findViewById(R.id.siv_share);
        mFeedbackSiv = (SettingsItemView) fragmentView.findViewById(R.id.siv_feedback);
        mAboutSiv = (SettingsItemView) fragmentView.findViewById(R.id.siv_about);
        mLogoutTv = (TextView) fragmentView.findViewById(R.id.tv_logout);
        mUserPhoneTv = (TextView) fragmentView.findViewById(R.id.tv_user_phone);
        rlPushItem = fragmentView.findViewById(R.id.rl_push_item);
        llImport = fragmentView.findViewById(R.id.ll_import);
        fragmentView.findViewById(R.id.siv_withdraw).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!needLogin()) {
                    WithdrawActivity.invoke(getActivity());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAccountSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                EventTracker.trackSettingAccountSafety();
                if (!needLogin()) {
                    AccountSafeActivity.startActivity(getActivity());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mAccountNotifyVg.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!needLogin()) {
                    // The checkbox holds the toggle state. When it is checked, a tap turns the
                    // reminder off by writing -1 and redrawing. When it is unchecked, the time
                    // dialog opens and only onConfirm stores the chosen minutes, so cancelling
                    // leaves the reminder off.
                    if (mAccountingNotifyCb.isChecked()) {
                        UserSession.getInstance().setPrefsVersion(-1);
                        refresh();
                    } else {
                        SelectAccountingNotificationTimeDialog dialog = new SelectAccountingNotificationTimeDialog(getActivity());
                        dialog.setEventListener(new SelectAccountingNotificationTimeDialog.EventListener() {
                            @Override
                            public void onConfirm(int minutes) {
                                UserSession.getInstance().setPrefsVersion(minutes);
                                refresh();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mExportSiv.setOnClickListener(new View.OnClickListener() {
            private void showExportDialog() {
                // Prefills the address from getEmail2 and sets the keyboard for email input.
                new InputDialog(getActivity(), 0, "导出账本到",
                        UserSession.getInstance().getEmail2(), "请输入邮箱", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                        "发送", "取消", new InputDialog.OnEventListener() {
                    @Override
                    public boolean onEvent(boolean confirm, String inputValue) {
                        if (confirm) {
                            if (inputValue.matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$")) {
                                final String email = inputValue;
                                // just(null) followed by observeOn(Schedulers.io()) moves file
                                // building and the upload call onto an io thread. concatMap then
                                // hands over the upload observable, so the files exist before
                                // exportBookItems receives them.
                                Observable<ResponseExportBookItem> exportObservable = Observable.<Void>just(null).observeOn(Schedulers.io()).concatMap(new Func1<Void, Observable<ResponseExportBookItem>>() {
                                    @Override
                                    public Observable<ResponseExportBookItem> call(Void aVoid) {
                                        // The pair is also stored in mgbkUtf8 so that onFinished
                                        // can delete it when the response carries no pair.
                                        Pair<File, File> pair = mgbkUtf8 = BookCsvExporter.buildExportFiles();
                                        return TimiApiClient.getInstance().exportBookItems(UserSession.getInstance().getId2(), email, pair.first, pair.second);
                                    }
                                });
                                EmptyResultSubscriber<ResponseExportBookItem> subscriber = new EmptyResultSubscriber<ResponseExportBookItem>() {
                                    @Override
                                    public void onFinished(boolean success, ResponseExportBookItem result, Throwable error) {
                                        super.onFinished(success, result, error);

                                        // The exported temp files are deleted from the result's
                                        // gbkUtf8 pair when present, otherwise from the locally
                                        // built pair; this runs in onFinished, so it covers
                                        // success and failure alike.
                                        if (result != null && result.gbkUtf8 != null) {
                                            BookCsvExporter.deleteRecursively(result.gbkUtf8.first);
                                            BookCsvExporter.deleteRecursively(result.gbkUtf8.second);
                                        } else if (mgbkUtf8 != null) {
                                            BookCsvExporter.deleteRecursively(mgbkUtf8.first);
                                            BookCsvExporter.deleteRecursively(mgbkUtf8.second);
                                        }
                                        // Reset after every export, so the next export does not
                                        // start with an old pair.
                                        mgbkUtf8 = null;
                                    }
                                };
                                // No explicit subscribe appears here; the export observable, the
                                // result subscriber, the progress text and the success text are
                                // all handed to LoadingSubscriber.
                                new LoadingSubscriber<>(exportObservable, subscriber, getActivity(), "正在发送...", "账本已发送，去看看邮箱吧~", null, true);

                            } else {
                                toast(getActivity(), "请输入有效的邮箱地址");
                                return false;
                            }
                        }
                        return true;
                    }
                }).show();
            }

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                EventTracker.trackSettingBillExport();
                if (!needLogin()) {
                    // getVersionCode is read as the export service state. -1 opens the purchase
                    // prompt, 1 opens the export dialog, and every other value opens the renewal
                    // prompt; setVipExpireTime reads the same value for the row description.
                    int exportState = UserSession.getInstance().getVersionCode();
                    if (exportState == -1) {
                        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("您未购买该服务")
                                .setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        PaidServiceActivity.invoke(getActivity());
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                }).setNegativeButton("取消", null).show();

                    } else if (exportState == 1) {
                        //账本输出
                        showExportDialog();
                    } else {
                        new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("您的服务已到期")
                                .setPositiveButton("去续费", new DialogInterface.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        PaidServiceActivity.invoke(getActivity());
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                    }
                                }).setNegativeButton("取消", null).show();

                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mSyncVg.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!needLogin()) {
                    // onStart disables the row so a second tap cannot start another sync, and
                    // onFinished re-enables it after success or failure.
                    SyncManager.getInstance().syncAllData().subscribe(new EmptyResultSubscriber<Void>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            mSyncVg.setEnabled(false);
                            mLastSyncTimeTv.setText("正在同步...");
                        }

                        @Override
                        public void onSuccess(Void aVoid) {
                            super.onSuccess(aVoid);
                            isSyncFail = false;
                            // The success time is written with setLastSyncTime, and refresh then
                            // redraws the hint from getLastLoginTime and the unsynced count.
                            UserSession.getInstance().setLastSyncTime(System.currentTimeMillis());
                            refresh();
                            toast(getActivity(), "同步成功");
                            // After a success, a false from hasLocalData adds a second message
                            // asking the user to sync again.
                            if (!BillRepository.getInstance().hasLocalData()) {
                                LoadingDialogs.showToast(getActivity(), "尚有未同步账目，请继续点击同步！");
                            }
                        }

                        @Override
                        public void onErrorMessage(String errorMessage) {
                            super.onErrorMessage(errorMessage);
                            // Sets isSyncFail so the next observer-driven setSyncTimeTips leaves
                            // this error text in place once.
                            isSyncFail = true;
                            // Message priority is the pending item count first, then a no-network
                            // text, then the server message, with the literal "timeout" replaced
                            // by a retry hint.
                            int itemCount = BillRepository.getInstance().getItemCount();
                            if (itemCount > 0) {
                                String hint = String.format("当前有%s条数据未上传", itemCount);
                                mLastSyncTimeTv.setText(hint);
                            } else {
                                if (!WebUtils.isNetworkConnected()) {
                                    mLastSyncTimeTv.setText("当前网络不可用，请检查您的网络设置");
                                } else {
                                    if ("timeout".equals(errorMessage)) {
                                        errorMessage = "网络超时，请重新同步";
                                    }
                                    mLastSyncTimeTv.setText(errorMessage);
                                }
                            }
                        }

                        @Override
                        public void onFinished(boolean success, Void result, Throwable error) {
                            super.onFinished(success, result, error);
                            mSyncVg.setEnabled(true);
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mUpdateSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Observable.create wraps the callback-based update check so that
                // LoadingSubscriber can show progress. The stream ends only through onError or
                // onCompleted from onFinish.
                new LoadingSubscriber<>(Observable.create(new Observable.OnSubscribe<Void>() {

                    @Override
                    public void call(final Subscriber<? super Void> subscriber) {
                        UpdateUtils.checkUpdate(getActivity(), 1, new UpdateUtils.OnCheckUpdate() {
                            @Override
                            public boolean onUpdate(String newVersion, String lastVersion) {
                                // A non-empty lastVersion is saved to UserPrefs. The badge appears
                                // only when lastVersion is non-null and differs from newVersion
                                // ignoring case, for example 3.2.0 against 3.1.9. The returned
                                // true goes back to UpdateUtils.
                                if (!TextUtils.isEmpty(lastVersion)) {
                                    UserPrefs.getInstance().setNewVersionName(lastVersion);
                                }

                                if (lastVersion != null && !lastVersion.equalsIgnoreCase(newVersion)) {
                                    setNewVersionView(true);
                                }
                                return true;
                            }

                            @Override
                            public void onFinish(int status) {
                                // Status 1000 ends the stream with an error, and 2000, 10000 and
                                // 10001 complete it. 10002 also clears the badge and shows a toast
                                // before completing. Any other status emits nothing, so the stream
                                // stays open.
                                switch (status) {
                                    case 1000:
                                        subscriber.onError(new RuntimeException());
                                        break;
                                    case 2000:
                                    case 10000:
                                    case 10001:
                                        subscriber.onCompleted();
                                        break;
                                    case 10002:
                                        // already latest version
                                        setNewVersionView(false);
                                        ToastUtils.showToast(getActivity(), "已是最新版本", 1000L);
                                        subscriber.onCompleted();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }), new EmptyResultSubscriber<Void>(), getActivity(), "检查中, 请稍后...", "", "TIMI 正忙着算账呐, 你一会儿再来吧~");

                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });


        mFeedbackSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                EventTracker.trackSettingHelpFeedback();
                FaqAndFeedbackActivity.startActivity(getActivity(), true);
                // The dot is hidden locally on tap, and refreshUser recomputes it from
                // FeedbackManager on the next refresh.
                mFeedbackSiv.setPromptVisibility(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mShareSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                EventTracker.trackSettingShareApp();
                // Each of the four share callbacks sends the same download link with its own title
                // and description, and reports a matching analytics event.
                ShareDialog shareDialog = new ShareDialog(getActivity());
                shareDialog.addShareListener(new ShareDialog.ShareListener() {
                    @Override
                    public void share2QQ() {
                        ShareFacade.shareQqWithLink("Timi时光记账", "https://www.share.example/mobile/download/index.html?channel=timi", "", "记录花销，更记录时光");
                        EventReporter.reportShareQqRecommend(TimiApplication.appContext);
                    }

                    @Override
                    public void share2Wechat() {
                        ShareFacade.shareWechatWithLink("Timi时光记账", "https://www.share.example/mobile/download/index.html?channel=timi", "", "Timi时光记账，记录花销，更记录时光。");
                        EventReporter.reportShareWechatRecommend(TimiApplication.appContext);
                    }

                    @Override
                    public void share2Weibo() {
                        ShareFacade.shareWeiboWithLink("TIMI时光记账，精美独特的时光轴记账", "https://www.share.example/mobile/download/index.html?channel=timi", "", "记录花销，更记录时光");
                        EventReporter.reportShareSinaWeiboRecommend(TimiApplication.appContext);
                    }

                    @Override
                    public void share2Wechatmoments() {
                        ShareFacade.shareWechatMomentsWithLink("Timi时光记账", "https://www.share.example/mobile/download/index.html?channel=timi", "", "Timi时光记账，记录花销，更记录时光。");
                        EventReporter.reportShareWechatMomentsRecommend(TimiApplication.appContext);
                    }

                });
                shareDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mAboutSiv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AboutActivity.startActivity(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Sets the initial logout visibility; initNotice recomputes it on resume and on tab
        // selection.
        mLogoutTv.setVisibility(UserSession.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        mLogoutTv.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The start-up count is reset on tap, before the confirmation dialog appears, so
                // it is reset even if the user cancels.
                UserPrefs.getInstance().setStartUpCount(0);
                new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("您确定要退出吗?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The server logout is started with a bare subscribe(), and its
                                // result is not used by the steps below.
                                TimiApiClient.getInstance().logout(UserSession.getInstance().getId2()).subscribe();
                                toast(getActivity(), "退出成功!");
                                UserSession.getInstance().setCurrentUserId(0L);
                                // The user observer is notified only after the id is cleared, so
                                // its refresh() redraws this screen in its logged-out state.
                                ContentNotifier.getInstance().notifyUserChanged();
                                FeedbackManager.getInstance().startService();
                                // The bill cache is cleared both before and after
                                // createDefaultBook switches to the default book.
                                BillRepository.getInstance().clearCache();
                                //切换为默认账本
                                BookManager.getInstance().createDefaultBook();
                                BillRepository.getInstance().clearCache();
                                //清除卡券缓存
                                CardStoreService.getInstance().clearCardCache(getActivity());
                                //取消全部的通知
                                NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                // cancelAll removes every notification this app has posted.
                                manager.cancelAll();
                                //退出登录时webview清除webview Cookies
                                WebUtils.syncCookies(getActivity());
                                // If this fragment is registered on the bus, posting login_out
                                // also reaches its own onEvent, which resets the asset text, the
                                // notice card and the service descriptions.
                                EventBus.getDefault().post(com.aldator.timiclient.model.EventType.login_out);
                                handleSensor();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only records an analytics event; the start-up count
                                // reset above stays in effect.
                                SensorsTracker.trackEvent("Logout", "msg", "取消退出", "success", false);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        })
                        .show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        llImport.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!needLogin()) {
                    ImportBillFileActivity.invoke(getActivity());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // vivo 和华为渠道显示消息推送开关
        String appChannel = ChannelReader.getChannel(getActivity());
        if ("vivo".equalsIgnoreCase(appChannel) || "huawei".equalsIgnoreCase(appChannel)) {
            // The checkbox starts as the inverse of isPushOff.
            cbPushNotification.setChecked(!UserSession.getInstance().isPushOff());
            rlPushItem.setVisibility(View.VISIBLE);
            rlPushItem.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    // Turning push off asks for confirmation first and changes state only in
                    // onConfirm, while turning it back on needs no dialog. Either way the checkbox
                    // ends as the inverse of isPushOff.
                    if (!UserSession.getInstance().isPushOff()) {
                        DialogFactory.showTwoButtonDialog(getActivity(),
                                "提示",
                                "关闭后将无法收到App消息推送",
                                "取消",
                                "确认", new DialogFactory.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        cbPushNotification.setChecked(false);
                                        UserSession.getInstance().setPushOff(true);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }).show();
                    } else {
                        cbPushNotification.setChecked(true);
                        UserSession.getInstance().setPushOff(false);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Logs the analytics identifiers before logout and records the successful logout event. It
     * then logs out the analytics user and logs a placeholder User whose text fields read
     * not-logged-in and whose sex is 2.
     */
    private void handleSensor(){
        Log.i("DDDDD","退出之前--getAnonymousId:"+SensorsDataAPI.sharedInstance().getAnonymousId()+"--getDistinctId:"+SensorsDataAPI.sharedInstance().getDistinctId()+"--getLoginId:"+SensorsDataAPI.sharedInstance().getLoginId());
        SensorsTracker.trackEvent("Logout", "msg", "退出成功", "success", true);
        User user = new User();
        user.setNickname("未登录");
        user.setName("未登录");
        user.setBirthday("未登录");
        user.setSex(2);
        SensorsTracker.logoutUser();
        SensorsTracker.logUserInfo(user, "退出登录");
    }

    /**
     * Puts the new-version image on the update row's right side; passing 0 clears it.
     */
    public void setNewVersionView(boolean shouldShow) {
        if (shouldShow) {
            mUpdateSiv.setRightImageView(R.drawable.about_new);
        } else {
            mUpdateSiv.setRightImageView(0);
        }
    }

    @Override
    public void onSelect() {
        super.onSelect();
        initNotice();
        checkUnreadFeedback();
        refreshAssets();
        updateCreditInfo();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Redraws user state each time onStart runs, so values changed on other screens appear on
        // return.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes logout visibility, the review-mode bank layout and the notice ad on every
        // resume.
        initNotice();

    }

    /**
     * EventBus handler selected by event type. refresh_ad_block only hides the card for a bound
     * session and never shows it, and login_out resets the asset text, reloads the notice and
     * redraws the service descriptions. refresh_vip_state and refresh_import_state redraw the
     * descriptions, and pay_success_back reloads credits.
     */
    public void onEvent(EventType eventType) {
        if (eventType == EventType.refresh_ad_block) {
            if (UserSession.getInstance().isBound()) {
                llNotice.setVisibility(View.GONE);
            }
        } else if (eventType == EventType.login_out) {
            tvAmount.setText("随存随取，收益3%-5%");
            initNotice();
            setVipExpireTime();

        } else if (eventType == EventType.refresh_vip_state || eventType == EventType.refresh_import_state) {
            setVipExpireTime();
        } else if (eventType == EventType.pay_success_back) {
            updateCreditInfo();
        }
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    private void updateCreditInfo() {
        // Skips the request when offline or logged out, so the credits then keep their last drawn
        // value.
        if (WebUtils.isNetworkConnected() && UserSession.getInstance().isLoggedIn()) {
            TimiApiClient.getInstance().getUserInfo(UserSession.getInstance().getId2()).subscribe(new EmptyResultSubscriber<ResponseUser>() {

                @Override
                public void onErrorMessage(String errorMessage) {
                    // Every error message except the network-error text is shown as a toast on the
                    // host activity.
                    if (!errorMessage.equals("网络错误")) {
                        toast(mHostActivity, errorMessage);
                    }
                    super.onErrorMessage(errorMessage);
                }

                @Override
                public void onSuccess(ResponseUser responseUser) {
                    super.onSuccess(responseUser);
                    // The fresh user is saved to UserSession before the credit text is set.
                    UserSession.getInstance().saveUser(User.parse(responseUser));
                    // The credit text is the credits times ten, so 12 shows as "120", as in
                    // refreshUser.
                    mMyCreditTv.setText(responseUser.credits * 10 + "");
                }


            });
        }

    }

    private void setSyncTimeTips() {
        // One-shot skip: after a failed sync the first call only clears the flag and keeps the
        // sync error text; later calls redraw normally.
        if (isSyncFail) {
            isSyncFail = false;
            return;
        }
        int unsyncedItemCount = BillRepository.getInstance().getItemCount();
        long lastSyncTime = UserSession.getInstance().getLastLoginTime();

        // Uses the same three-way choice as refreshUser: pending count, then no record, then the
        // formatted last sync time.
        if (unsyncedItemCount > 0) {
            mLastSyncTimeTv.setText(String.format("当前有%s条数据未上传", unsyncedItemCount));
        } else if (lastSyncTime <= 0) {
            mLastSyncTimeTv.setText("无同步记录，点击立即同步！");
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("最后同步时间\tyyyy年MM月dd日 HH:mm");
            mLastSyncTimeTv.setText(dateFormat.format(lastSyncTime));
        }
        // When offline, the text set above is overwritten. A pending count stays, and otherwise
        // the no-network text replaces the timestamp or the no-record prompt.
        if (!WebUtils.isNetworkConnected()) {
            if (unsyncedItemCount > 0) {
                mLastSyncTimeTv.setText(String.format("当前有%s条数据未上传", unsyncedItemCount));
            } else {
                mLastSyncTimeTv.setText("当前网络不可用，请检查您的网络设置");
            }
        }
    }

    /**
     * 到期时间
     */
    private void setVipExpireTime() {
        // Returns if called before onCreateView has bound the description views. tv_export_desc is
        // bound in the same step, so this one check covers both.
        if (tv_import_desc == null) return;
        // Import state comes from getDownloadState with its expiry in getLastUpdateTime, and
        // export state from getVersionCode with getServerTime. For each, 1 shows the expiry date
        // as year, month and day, 0 shows expired, and any other value shows not purchased.
        int importState = UserSession.getInstance().getDownloadState();
        long importTime = UserSession.getInstance().getLastUpdateTime();
        if (importState == 1) {
            tv_import_desc.setText(String.format("到期时间：%s", DateUtils.formatMillis(importTime, "yyyy年MM月dd日")));
        } else if (importState == 0) {
            tv_import_desc.setText("服务已到期");
        } else {
            tv_import_desc.setText("服务未购买");
        }

        int exportState = UserSession.getInstance().getVersionCode();
        long exportTime = UserSession.getInstance().getServerTime();
        if (exportState == 1) {
            tv_export_desc.setText(String.format("到期时间：%s", DateUtils.formatMillis(exportTime, "yyyy年MM月dd日")));
        } else if (exportState == 0) {
            tv_export_desc.setText("服务已到期");
        } else {
            tv_export_desc.setText("服务未购买");
        }
    }

}
