/*
 * Customizes the push notification the IM SDK shows for an incoming chat message. The SDK calls
 * these overrides: the ticker is fixed text, the icon is the app icon, the app name is read
 * through the activity on top of ActivityStack, and the body is the raw message content. Tapping
 * the notification opens the feedback screen built by AlibaiChuanHelper. The conversation and
 * unread-count arguments are ignored by every method.
 */
package com.aldator.timiclient.ui;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;
import shared.kit.base.stack.ActivityStack;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import app.ads.UserSession;
import com.aldator.timiclient.utils.AlibaiChuanHelper;

public class AliBaiChuanNotification extends IMNotification {
    public AliBaiChuanNotification(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public String getTicker(YWConversation ywConversation, YWMessage ywMessage, int i) {
        //此方法用于获取Push消息Ticker通知内容。
        return "Timi记账有一条新短消息";
    }

    @Override
    public int getNotificationIconResID() {
        //此方法用于获取push消息Icon图标样式。
        return R.drawable.icon;
    }

    /**
     * Reads the name through the current top activity instead of an application context, so a
     * resumed activity must be on the stack when the SDK asks.
     */
    @Override
    public String getAppName() {
        //此方法用于获取push消息中的应用名称。
        return ActivityStack.getInstance().currentActivity().getString(R.string.app_name);
    }

    @Override
    public CharSequence getNotificationTips(YWConversation ywConversation, YWMessage ywMessage, int i, IMSmilyCache imSmilyCache) {
        //此方法用于获取Push消息内容。
        return ywMessage.getContent();
    }

    @Override
    public Intent getCustomNotificationIntent(YWConversation ywConversation, YWMessage ywMessage, int i) {
        //此方法为获取点击通知时候要跳转的意图，已登录时带上用户名和用户id。
        Intent feedbackIntent;
        if (UserSession.getInstance().isLoggedIn()) {
            String username = UserSession.getInstance().getName2();
            // Appending "" turns the id into its text form, for example 42 becomes "42". The
            // application context is used, so the intent does not depend on which screen is
            // showing.
            feedbackIntent = AlibaiChuanHelper.getInstance().getFeedbackIntent(TimiApplication.appContext, username, UserSession.getInstance().getUserId() + "");
        } else {
            feedbackIntent = AlibaiChuanHelper.getInstance().getFeedbackIntent(TimiApplication.appContext, "", "");
        }
        return feedbackIntent;
    }
}
