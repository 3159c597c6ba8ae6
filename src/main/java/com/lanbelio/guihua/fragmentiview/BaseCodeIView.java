/*
 * Verification-code dialog view that the presenter drives. The presenter reads the entered code,
 * switches the animation on and off, updates the resend button's text and clickability, marks
 * success, and dismisses the dialog.
 */
package com.lanbelio.guihua.fragmentiview;

import com.lanbelio.guihua.base.mvp.fragment.GHIViewFragment;

public interface BaseCodeIView extends GHIViewFragment {

    /**
     * 获取验证码
     */
    String getSecurityCode();


    /**
     * 将乾灵动画关闭
     */
    void closeCodeAnimation();


    /**
     * 将乾灵动画开启
     */
    void showCodeAnimation();


    /**
     * 设置验证码按钮是否被点击
     */
    void setVerificationClickable(boolean clickable);


    /**
     * 设置验证码按钮前置文字
     */
    void setVerificationText(String string);

    /**
     * 验证码正确
     */
    void success();

    /**
     * 关闭dialogfragment
     */
    void myFragmentDismiss(boolean success);

}
