package com.lanbelio.guihua.base.modules.screen;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

/**
 * SDK 打开的 Activity 栈
 */
public interface GHIScreenManager {
    void pushActivity(FragmentActivity activity);

    void popActivity(Activity activity);

    FragmentActivity currentActivity();

    boolean isOnlyOne();

    /**
     * 关闭栈中除 cls 以外的全部 Activity; cls 为 null 时全部关闭
     */
    void popAllActiviryExceptMain(Class cls);
}
