// Stand-in for the outside Alibaba Baichuan IM/feedback SDK (not served by Maven Central): no IM service; a login answers with an error and no feedback screen opens.
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.channel.event.IWxCallback;

import org.json.JSONObject;

public class FeedbackAPI {
    public static IWxCallback sActivityLoginCallback;

    public static void setAppExtInfo(JSONObject extInfo) {
    }

    /** No feedback screen: null. */
    public static Intent getFeedbackActivityIntent() {
        return null;
    }

    public static String getFeedbackAppkey() {
        return "";
    }
}
