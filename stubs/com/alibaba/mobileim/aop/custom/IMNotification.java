// Stand-in for the outside Alibaba Baichuan IM/feedback SDK (not served by Maven Central): no IM service; a login answers with an error and no feedback screen opens.
package com.alibaba.mobileim.aop.custom;

import android.content.Intent;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;

/** Customises IM notifications; with no IM service none is ever shown. */
public abstract class IMNotification {
    public IMNotification(Pointcut pointcut) {
    }

    public abstract String getTicker(YWConversation conversation, YWMessage message, int totalUnreadCount);

    public abstract int getNotificationIconResID();

    public abstract String getAppName();

    public abstract CharSequence getNotificationTips(YWConversation conversation, YWMessage message, int totalUnreadCount, IMSmilyCache smilyCache);

    public abstract Intent getCustomNotificationIntent(YWConversation conversation, YWMessage message, int totalUnreadCount);
}
