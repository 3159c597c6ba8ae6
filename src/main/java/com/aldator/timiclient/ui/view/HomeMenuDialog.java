/*
 * Shows the home screen's "more" menu as a full-screen dialog with no title and no animation. It
 * has three entries (messages, service shop, feedback) plus a close button and a background that
 * both dismiss it. Red dots are shown for news and welfares from flags passed to the constructor,
 * and for feedback when the unread count is above zero. The messages and shop entries need a
 * logged-in session and otherwise open a LoginPromptDialog. Every entry dismisses the menu and
 * reports a click event labelled "首页更多菜单". onCreate must set the layout before initView looks up
 * its views.
 */
package com.aldator.timiclient.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.login.LoginPromptDialog;
import com.aldator.timiclient.news.NewsActivity;
import com.aldator.timiclient.trade.PaidServiceActivity;
import com.aldator.timiclient.ui.FaqAndFeedbackActivity;

import app.common.stats.EventReporter;
import app.common.stats.EventTracker;
import app.ads.UserSession;
import app.common.FeedbackManager;

/**
 * 首页更多菜单
 */
public class HomeMenuDialog extends Dialog implements View.OnClickListener {

    /**
     * Both flags are read only once, in initView, so changing them after onCreate has no effect on
     * the dots.
     */
    private boolean hasNews;
    private boolean hasWelfares;
    /**
     * The dots are only ever switched to VISIBLE here, so their starting visibility comes from the
     * layout.
     */
    private View iv_dot_msg, iv_dot_shop, iv_dot_feedback;
    private Context mContext;

    public HomeMenuDialog(@NonNull Context context, boolean hasNews, boolean hasWelfares) {
        super(context, R.style.DialogStyle);
        this.mContext = context;
        this.hasNews = hasNews;
        this.hasWelfares = hasWelfares;
    }

    private void initView() {
        findViewById(R.id.ll_msg).setOnClickListener(this);
        findViewById(R.id.ll_shop).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        // rl_container fills the full-screen window, so a tap anywhere outside the menu items
        // falls through to this listener and closes the dialog.
        findViewById(R.id.rl_container).setOnClickListener(this);
        findViewById(R.id.fl_close).setOnClickListener(this);

        iv_dot_msg = findViewById(R.id.iv_dot_msg);
        iv_dot_shop = findViewById(R.id.iv_dot_shop);
        iv_dot_feedback = findViewById(R.id.iv_dot_feedback);
        if (hasNews) {
            iv_dot_msg.setVisibility(View.VISIBLE);
        }
        if (hasWelfares) {
            iv_dot_shop.setVisibility(View.VISIBLE);
        }
        // The unread count is sampled when the view is built, so feedback arriving while the menu
        // is open does not add the dot.
        if (FeedbackManager.getInstance().getUnreadCount() > 0) {
            iv_dot_feedback.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_msg:
                if (UserSession.getInstance().isLoggedIn()) {
                    NewsActivity.startActivity(mContext);
                    // The dot is cleared only after navigating; a logged-out user sees the login
                    // prompt and the dot stays set.
                    iv_dot_msg.setVisibility(View.GONE);
                } else {
                    new LoginPromptDialog(mContext).show();
                }
                // The menu is dismissed in both branches, so for a logged-out user the login
                // prompt replaces it rather than stacking on top.
                dismiss();
                EventReporter.reportAppClick(mContext, "消息", "首页更多菜单", null);
                break;
            case R.id.ll_shop:
                if (UserSession.getInstance().isLoggedIn()) {
                    PaidServiceActivity.invoke(mContext);
                    iv_dot_shop.setVisibility(View.GONE);
                } else {
                    new LoginPromptDialog(mContext).show();
                }
                dismiss();
                EventReporter.reportAppClick(mContext, "服务商城", "首页更多菜单", null);
                break;
            case R.id.ll_feedback:
                // Unlike the other two entries, feedback opens without a login check.
                EventTracker.trackSettingHelpFeedback();
                FaqAndFeedbackActivity.startActivity(mContext, true);
                iv_dot_feedback.setVisibility(View.GONE);
                dismiss();
                EventReporter.reportAppClick(mContext, "反馈建议", "首页更多菜单", null);
                break;
            case R.id.fl_close:
            case R.id.rl_container:
                dismiss();
                break;
            default:
                break;
        }
        // This runs for every click, including close and unknown ids, after the switch has acted.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this line must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_menu);
        Window window = getWindow();
        // Passing 0 clears the window animation style, so the menu appears and disappears
        // instantly.
        window.setWindowAnimations(0); //无动画效果
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT in both directions makes the window cover the screen, which is what lets
        // rl_container catch background taps.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Must follow setContentView, because initView's findViewById calls return null before the
        // layout exists.
        initView();
    }

}
