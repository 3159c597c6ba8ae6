/*
 * Shows the signed-in user's credit balance, a list of credit-earning tasks with per-task status
 * values, and an optional mall or activity entry. invoke lets only logged-in users open the screen
 * and reports an event for the source. onCreate builds the views and fills the list with a default
 * task set. Every onResume calls refresh, which fires three independent network requests. The
 * completed-task request rebuilds the list from the server's completed ids plus session flags, the
 * user request updates the balance, and the shop request stores a response that both entry clicks
 * later read.
 */
package com.aldator.timiclient.credit.myCredit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.credit.creditIntro.CreditIntroActivity;
import com.aldator.timiclient.domain.AccumulatedCreditTask;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.login.LoginPromptDialog;
import com.aldator.timiclient.network.model.ResponseCompletedCredit;
import com.aldator.timiclient.network.model.ResponseCreditShopUrl;
import com.aldator.timiclient.network.model.ResponseUser;
import com.aldator.timiclient.ui.BaseActivity;
import com.aldator.timiclient.ui.view.TitleView;
import com.aldator.timiclient.utils.CommonUtils;

import app.common.stats.EventReporter;
import app.common.stats.EventTracker;
import app.ads.UserSession;
import app.common.ImageUtils2;
import app.content.ContentNotifier;
import app.content.UserPrefs;
import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;


import java.util.ArrayList;
import java.util.List;

public class MyCreditActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView mCreditTv;
    private RecyclerView mMyCreditRv;
    private MyCreditAdapter mMyCreditAdapter;
    private ViewGroup mEnterMallVg;
    private ImageView iv_activity;
    private TextView enter_credit_shop;
    /**
     * Source tag carried in the Intent extra by invoke; null when the one-argument invoke was
     * used.
     */
    private String sta_source;
    private TextView mNoDataTv;
    private NestedScrollView nsView;
    /**
     * Last credit-shop response. It stays null until requestActivityInfo succeeds, and
     * gotoActivityDetail does nothing while it is null.
     */
    private ResponseCreditShopUrl mResponseCreditShopUrl;

    public static void invoke(Activity activity) {
        invoke(activity,null);
    }

    public static void invoke(Activity activity,String sta_source) {
        invoke(activity,sta_source,false);
    }
    /**
     * When logged out, this shows either the prompt dialog or the login screen and records
     * is_login 0 without opening this screen. When logged in, it records is_login 1 and starts the
     * screen with the source as an extra.
     */
    public static void invoke(Activity activity,String sta_source,boolean showPrompt) {
        if(!UserSession.getInstance().isLoggedIn()){
            if (showPrompt) {
                new LoginPromptDialog(activity).show();
            } else {
                LoginActivity.invoke(activity);
            }
            staEvent(activity,sta_source,0);
            return;
        }
        staEvent(activity,sta_source,1);
        Intent intent = new Intent(activity, MyCreditActivity.class);
        intent.putExtra("sta_source",sta_source);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credit);
        sta_source = getIntent().getStringExtra("sta_source");
        mTitleView = (TitleView) findViewById(R.id.title);
        iv_activity = (ImageView) findViewById(R.id.iv_activity);
        enter_credit_shop = (TextView) findViewById(R.id.enter_credit_shop);
        mMyCreditRv = (RecyclerView) findViewById(R.id.rv_credit);
        nsView = (NestedScrollView) findViewById(R.id.nsView);
        mEnterMallVg = (ViewGroup) findViewById(R.id.vg_enter_mall);
        // Both the mall view group and the activity row track the tap and then call
        // gotoActivityDetail. A tap before the shop response arrives is tracked but opens nothing.
        mEnterMallVg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventTracker.trackCreditMall();
                EventReporter.reportCreditStore(MyCreditActivity.this);
                gotoActivityDetail();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Same handler body as the mall entry above, so a change to one should be made to both.
        findViewById(R.id.ll_enter_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                EventTracker.trackCreditMall();
                EventReporter.reportCreditStore(MyCreditActivity.this);
                gotoActivityDetail();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mCreditTv = (TextView) findViewById(R.id.tv_credit);
        mNoDataTv = (TextView) findViewById(R.id.tv_no_data);
        // The title's right-hand action reports the tap and opens the credit intro screen.
        mTitleView.setOnRightListener(new Runnable() {
            @Override
            public void run() {
                EventTracker.trackCreditHow();
                EventReporter.reportHowToEarnCredit(MyCreditActivity.this);
                CreditIntroActivity.invoke(MyCreditActivity.this);
            }
        });

        mMyCreditRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Divider decoration. Each item gets 1dp of bottom space, and onDraw draws a line along
        // the bottom edge of every visible child, from x 0 to that child's right edge.
        mMyCreditRv.addItemDecoration(new RecyclerView.ItemDecoration() {

            public Paint mPaint;

            {
                mPaint = new Paint();
                // Opaque light grey in ARGB. The initializer runs once, so one Paint serves every
                // draw.
                mPaint.setColor(0xffefefef);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, CommonUtils.dp2px(1.0F));
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    c.drawLine(0, view.getBottom(), view.getRight(), view.getBottom(), mPaint);
                }
            }
        });

        mMyCreditAdapter = new MyCreditAdapter(this);
        mMyCreditRv.setAdapter(mMyCreditAdapter);
        // initData runs before the first onResume, so the list shows a default set until
        // refreshTasks replaces it.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads tasks, balance and shop info each time the screen returns to the foreground, not
        // only on first open.
        refresh();
    }

    /**
     * The three requests are independent, and their callbacks may arrive in any order. Each one
     * writes to different views or fields.
     */
    public void refresh() {
        refreshTasks();
        refreshUserInfo();
        requestActivityInfo();
    }

    /**
     * Channel name cached by initData and read again by refreshTasks to decide whether the
     * market-review task appears.
     */
    private String market;

    /**
     * Default list, every task with status 1: phone binding, market review unless the channel is
     * excluded, sharing, and the ad task. Tasks 5 and 8 appear only after a server response.
     */
    private void initData() {
        market = TimiApplication.sChannel;
        ArrayList<AccumulatedCreditTask> taskList = new ArrayList<>();
        taskList.add(new AccumulatedCreditTask(1, "绑定手机号", 10, 1));

        if (!"vivo".equalsIgnoreCase(market)) {
            // vivo渠道不展示应用市场好评任务
            taskList.add(new AccumulatedCreditTask(2, "应用市场好评", 10, 1));
        }
        taskList.add(new AccumulatedCreditTask(6, "分享应用", 2, 1));
        taskList.add(new AccumulatedCreditTask(9, "任务激励", 1, 1));
        mMyCreditAdapter.setData(taskList);


    }

    /**
     * Rebuilds the list from the server's completed ids. A task whose id is listed gets status 0;
     * otherwise session state picks another status. A null data list counts as no completions. The
     * order of adds fixes the display order: ids 1, 2, 5, 8, 6, 9.
     */
    private void refreshTasks() {
        //completed credits
        TimiApiClient.getInstance().getCompletedCredits(UserSession.getInstance().getId2())
                .subscribe(new EmptyResultSubscriber<ResponseCompletedCredit>() {
                    @Override
                    public void onErrorMessage(String message) {
                        super.onErrorMessage(message);
                        toast(message);
                        // On failure the previous list stays, and only the empty-state text
                        // changes; its visibility is left as it was.
                        mNoDataTv.setText("无网络连接，请稍候重试");
                    }

                    @Override
                    public void onSuccess(ResponseCompletedCredit response) {
                        super.onSuccess(response);

                        mNoDataTv.setVisibility(View.GONE);

                        ArrayList<AccumulatedCreditTask> taskList = new ArrayList<>();
                        // Phone binding gets 0 when completed; otherwise it gets 3 if the session
                        // reports a verified mobile, else 1.
                        if (response.data != null && response.data.contains(1)) { // 做了绑定手机的任务
                            taskList.add(new AccumulatedCreditTask(1, "绑定手机号", 10, 0));
                        } else {
                            if (UserSession.getInstance().isMobileVerified()){ // 是否绑定手机
                                taskList.add(new AccumulatedCreditTask(1, "绑定手机号", 10, 3));
                            }else {
                                taskList.add(new AccumulatedCreditTask(1, "绑定手机号", 10, 1));
                            }
                        }
                        // Market review is omitted for the excluded channel even when the server
                        // lists it as completed.
                        if (!"vivo".equalsIgnoreCase(market)) {
                            if (response.data != null && response.data.contains(2)) { // 做了应用市场好评的任务
                                taskList.add(new AccumulatedCreditTask(2, "应用市场好评", 10, 0));
                            } else {
                                if (UserSession.getInstance().isFirstLaunch()){
                                    taskList.add(new AccumulatedCreditTask(2, "应用市场好评", 10, 3));
                                }else {
                                    taskList.add(new AccumulatedCreditTask(2, "应用市场好评", 10, 1));
                                }
                            }
                        }
                        // Tasks 5 and 8 are added only when not completed, so a completed one
                        // disappears rather than showing 0. Without its flag, task 5 still shows
                        // status 2 when the current user id is non-zero, while task 8 is left out.
                        if (response.data == null || !response.data.contains(5)) { // 坚持21天记账
                            if (UserSession.getInstance().isFlagEnabled("PREFS_KEEP_21") ) {
                                taskList.add(new AccumulatedCreditTask(5, "坚持21天记账", 50, 3));
                            }else{
                                if(UserSession.getInstance().getCurrentUserId() != 0){
                                    taskList.add(new AccumulatedCreditTask(5, "坚持21天记账", 50, 2));
                                }
                            }
                        }
                        if (response.data == null || !response.data.contains(8)) { // 坚持7天记账
                            if (UserSession.getInstance().isFlagEnabled("PREFS_KEEP_7")) {
                                taskList.add(new AccumulatedCreditTask(8, "坚持7天记账", 10, 3));
                            }
                        }
                        if (response.data != null && response.data.contains(6)) { // 分享应用
                            taskList.add(new AccumulatedCreditTask(6, "分享应用", 2, 0));
                        } else {
                            // Sharing uses status 1 when no refresh token is stored and status 3
                            // otherwise.
                            if (TextUtils.isEmpty(UserSession.getInstance().getRefreshToken())) {
                                taskList.add(new AccumulatedCreditTask(6, "分享应用", 2, 1));
                            }else{
                                taskList.add(new AccumulatedCreditTask(6, "分享应用", 2, 3));
                            }

                        }

                        // 已完成2次及以上激励视频时，任务激励显示已完成
                        int viewAdCount = getViewAdTaskCount(response.data);
                        int loginCount = UserSession.getInstance().getLoginCount();
                        // With no ad completions and a login count other than 1, this calls
                        // setLoginType(0) on the session and treats the count as 0 locally. That
                        // always leads to status 1 below.
                        if (viewAdCount ==0 && loginCount != 1) {
                            UserSession.getInstance().setLoginType(0);
                            loginCount = 0;
                        }
                        if (response.data != null && viewAdCount >= 2) {
                            taskList.add(new AccumulatedCreditTask(9, "任务激励", 1, 0));
                        } else {
                            if (loginCount == 0 || viewAdCount == loginCount) {
                                taskList.add(new AccumulatedCreditTask(9, "任务激励", 1, 1));
                            } else {
                                taskList.add(new AccumulatedCreditTask(9, "任务激励", 1, 3));
                            }
                        }
                        mMyCreditAdapter.setData(taskList);
                        // Scrolls back to the top after the list is replaced.
                        nsView.scrollTo(0,0);
                    }
                });
    }

    /**
     * Counts occurrences of id 9, so repeated ids matter here, while other tasks only test
     * membership. A null list yields 0. Entries must not be null, since the == 9 comparison
     * unboxes each one.
     */
    private int getViewAdTaskCount(List<Integer> completedCredits) {
        int count = 0;
        if (completedCredits == null) {
            return count;
        }
        for (Integer id : completedCredits) {
            if (id == 9) {
                count++;
            }
        }
        return count;
    }

    /**
     * Shows the cached user's balance at once. Then, only when logged in, it fetches fresh user
     * info to overwrite it.
     */
    private void refreshUserInfo() {
        User user = UserSession.getInstance().getUser();
        if (user != null) {
            // The balance is displayed as credits times ten; for example, 12 credits reads "120
            // 她币".
            mCreditTv.setText(String.format("%d 她币",  user.getCredits() * 10));
        }
        if (!UserSession.getInstance().isLoggedIn()) {
            return;
        }
        TimiApiClient.getInstance().getUserInfo(UserSession.getInstance().getId2()).subscribe(new EmptyResultSubscriber<ResponseUser>() {
            @Override
            public void onErrorMessage(String message) {
                // The plain network-error message is not toasted, while every other error message
                // is.
                if (!message.equals("网络错误")) {
                    toast(message);
                }
                super.onErrorMessage(message);
            }

            @Override
            public void onSuccess(ResponseUser response) {
                super.onSuccess(response);
                // Saves the parsed user and notifies ContentNotifier of the user change before
                // updating the balance text.
                UserSession.getInstance().saveUser(User.parse(response));
                ContentNotifier.getInstance().notifyUserChanged();
                mCreditTv.setText(String.format("%d 她币",  response.credits * 10));
            }
        });
    }

    private void requestActivityInfo() {
        //活动信息
        TimiApiClient.getInstance().getCreditShopUrl(UserSession.getInstance().getId2()).subscribe(new EmptyResultSubscriber<ResponseCreditShopUrl>() {
            @Override
            public void onSuccess(ResponseCreditShopUrl response) {
                super.onSuccess(response);
                mResponseCreditShopUrl = response;
                // An empty URL hides the whole mall entry. The response is still kept, so a tap on
                // the activity row toasts its alert text.
                if (TextUtils.isEmpty(response.url)) {
                    mEnterMallVg.setVisibility(View.GONE);
                } else {
                    enter_credit_shop.setText(response.title);
                    ImageUtils2.loadImage(iv_activity, response.img);
                }
            }
        });
    }

    private void gotoActivityDetail() {
        if (mResponseCreditShopUrl == null){
            return;
        }
        // A non-empty URL opens through the router; otherwise the alert from the same response is
        // shown as a short toast.
        if (!TextUtils.isEmpty(mResponseCreditShopUrl.url))
            TimiRouter.openUrl(MyCreditActivity.this, mResponseCreditShopUrl.url);
        else{
            Toast.makeText(MyCreditActivity.this, mResponseCreditShopUrl.alert, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * is_login is the 1 or 0 passed by invoke. Nothing is reported when the source is null or
     * empty.
     */
    private static void staEvent(Context context, String sta_source,int is_login) {
        if (TextUtils.isEmpty(sta_source)) return;
        EventReporter.reportEventPairs(context, "CreditIndexPage",
                "user_id", UserSession.getInstance().getId2(),
                "device_id", UserPrefs.getInstance().getDeviceId(),
                "source",sta_source,
                "is_login",is_login);
    }
}
