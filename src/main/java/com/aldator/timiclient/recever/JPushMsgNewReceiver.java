/*
 * A JPush message receiver that adds nothing to the behavior of JPushMessageReceiver.
 */
package com.aldator.timiclient.recever;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushMsgNewReceiver extends JPushMessageReceiver {
}
