/*
 * Full-screen dialog that collects a verification code in a GridPasswordView and cannot be
 * cancelled by the system. The caller's callback is kept in the GHSDKGlobalVariable registry.
 * initData reads it back by key and hands it to the presenter, which requests, resends and submits
 * codes and drives this view through BaseCodeIView. The layout alternates between a loading panel
 * and a code-entry panel using paired fade and scale animations: showCodeAnimation goes from
 * loading to entry, and closeCodeAnimation goes back. Dismissal reports success or cancel to the
 * callback.
 */
package com.lanbelio.guihua.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.modules.http.GHError;
import com.lanbelio.guihua.base.mvp.fragment.GHDialogFragment;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.base.mvp.presenter.Presenter;
import com.lanbelio.guihua.constants.GHSDKGlobalVariable;
import com.lanbelio.guihua.fragmentipresenter.BaseCodeDialogFragmentIPresenter;
import com.lanbelio.guihua.fragmentiview.BaseCodeIView;
import com.lanbelio.guihua.fragmentpresenter.BaseCodeDialogFragmentPresenter;
import com.lanbelio.guihua.impl.BaseImpl;
import com.lanbelio.guihua.utils.GHSDKViewUtils;

import org.apache.commons.lang.StringUtils;

/**
 * 基础密码键盘对话框
 */
@Presenter(BaseCodeDialogFragmentPresenter.class)
public class BaseCodeDialogFragment extends GHDialogFragment<BaseCodeDialogFragmentIPresenter> implements BaseCodeIView {
    RelativeLayout rl_security;
    RelativeLayout rl_loding;
    GridPasswordView scev_security_code;
    TextView tv_resend;
    /**
     * Duration in milliseconds of each fade and scale step. It is also the start offset of each
     * second fade, so that fade begins when the scale ends.
     */
    private final int ANIMATIOMTIME = 300;
    private static final String BASECODEIMPL = "BaseCodeImpl";
    /**
     * Argument key for the optional success text. success() only checks whether that text is
     * non-empty.
     */
    private static String SUCCESSTEXT = "successText";
    private String successText;
    /**
     * Time of the last submission that was accepted, used by complete() to ignore repeats within
     * one second.
     */
    private long clickTime = 0;
    RelativeLayout rl_security_content;
    RelativeLayout rl_security_content_white;
    RelativeLayout rl_loading_content;
    ImageView ivSuccess;
    ImageView iv_loding;
    TextView tvLodingContent;

    private BaseCodeDialogFragmentCallBack baseCodeDialogFragmentCallBack;
    /**
     * Set in initData and used by onDestroy to drop the registry entry. If onDestroy runs before
     * initData it is null, and removeBaseImplForKey returns without removing anything.
     */
    private String linkMapkey;

    /**
     * Registers the callback in the global registry and passes only its key. onDestroy removes
     * that entry again, except in a configuration change, when the recreated dialog reads it back.
     * Every call adds a new entry.
     */
    public static BaseCodeDialogFragment newInstance(BaseCodeDialogFragmentCallBack baseCodeDialogFragmentCallBack) {
        BaseCodeDialogFragment baseCodeDialogFragment = new BaseCodeDialogFragment();
        String key = GHSDKGlobalVariable.getInstance().setBaseImplToLinkMap(baseCodeDialogFragmentCallBack);
        Bundle bundle = new Bundle();
        bundle.putString(BASECODEIMPL, key);
        baseCodeDialogFragment.setArguments(bundle);
        return baseCodeDialogFragment;
    }

    /**
     * Same as the one-argument factory, plus the success text, which enables the success icon in
     * success().
     */
    public static BaseCodeDialogFragment newInstance(BaseCodeDialogFragmentCallBack baseCodeDialogFragmentCallBack, String successTextData) {
        BaseCodeDialogFragment baseCodeDialogFragment = new BaseCodeDialogFragment();
        String key = GHSDKGlobalVariable.getInstance().setBaseImplToLinkMap(baseCodeDialogFragmentCallBack);
        Bundle bundle = new Bundle();
        bundle.putString(BASECODEIMPL, key);
        bundle.putString(SUCCESSTEXT, successTextData);
        baseCodeDialogFragment.setArguments(bundle);
        return baseCodeDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Untitled translucent style so the layout can cover the whole screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists only after the dialog is created, so it is sized here to the full
        // display width and height.
        int width = this.getDialog().getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int height = this.getDialog().getWindow().getWindowManager().getDefaultDisplay().getHeight();
        this.getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getActivity() returning null counts as a final teardown, so the entry is removed in that
        // case too.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            GHSDKGlobalVariable.getInstance().removeBaseImplForKey(linkMapkey);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.gh_fragment_base_code;
    }

    @Override
    public boolean fragmentState() {
        return true;
    }

    @Override
    public boolean isFragmentBackground() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Back press and outside taps cannot close the dialog; only cancle() or
        // myFragmentDismiss() do.
        this.setCancelable(false);
        showContent();
        scev_security_code.setPasswordVisibility(true);
        iv_loding.setAnimation(GHSDKViewUtils.getRotateAnimation());
        // Starts the loading-to-entry transition immediately, while the first code request is
        // still being made.
        showCodeAnimation();

        linkMapkey = getArguments().getString(BASECODEIMPL);
        // The registry is held in memory only, so after the process is recreated the lookup yields
        // null. success() and cancle() check for null before use.
        baseCodeDialogFragmentCallBack = (BaseCodeDialogFragmentCallBack) GHSDKGlobalVariable.getInstance().getBaseImplForKey(linkMapkey);
        successText = getArguments().getString(SUCCESSTEXT);
        // The presenter must receive the callback before getCode, because the code request goes
        // through it.
        getPresenter().initSMFundCodeBean(baseCodeDialogFragmentCallBack);
        getPresenter().getCode();
    }

    @Override
    public String getSecurityCode() {
        return scev_security_code.getPassWord();
    }

    @Override
    public void myFragmentDismiss(boolean isSuccess) {
        if (isSuccess) {
            if (null != baseCodeDialogFragmentCallBack) {
                baseCodeDialogFragmentCallBack.success();
            }
        }
        this.dismiss();
    }

    /**
     * Extends BaseImpl so an implementation can be stored in the GHSDKGlobalVariable registry.
     */
    public interface BaseCodeDialogFragmentCallBack extends BaseImpl {
        public boolean pushCode(String code);

        public void getCode();

        public void success();

        public void cancle();

        /**
         * 验证码错误
         *
         * @param ghError
         */
        public void httpError(GHError ghError, BaseCodeIView baseCodeIView);
    }

    /**
     * Submissions within 1000 ms of the last accepted one are dropped. For example, with clicks at
     * 5000, 5600 and 6200 ms, only the first and third reach the presenter.
     */
    public void complete(View view) {
        long tmpTime = System.currentTimeMillis();
        if (tmpTime - clickTime > 1000) {
            clickTime = tmpTime;
            getPresenter().pushCode(scev_security_code.getPassWord());
        }

    }

    public void resend(View view) {
        // Switches back to the loading panel before asking the presenter for a new code.
        closeCodeAnimation();
        getPresenter().getCode();

    }

    public void cancle(View view) {
        // The dialog is dismissed before the callback hears about the cancel.
        this.dismiss();
        if (null != baseCodeDialogFragmentCallBack) {
            baseCodeDialogFragmentCallBack.cancle();
        }
    }

    @Override
    public void showCodeAnimation() {
        // Fades the loading content from 1 to 0.1. When the fade ends, the entry panel is scaled
        // up, the input is cleared, and the white content fades in after one step's delay.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
        alphaAnimation.setDuration(ANIMATIOMTIME);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_loding.clearAnimation();
                rl_security.startAnimation(getShowScaleAnimation());
                rl_loding.setVisibility(View.INVISIBLE);
                // Any digits typed earlier are cleared each time the entry panel appears.
                scev_security_code.clearPassword();
                rl_security.setVisibility(View.VISIBLE);
                AlphaAnimation alphah = new AlphaAnimation(0, 1);
                alphah.setDuration(ANIMATIOMTIME);
                alphah.setStartOffset(ANIMATIOMTIME);
                rl_security_content_white.startAnimation(alphah);
            }
        });
        rl_loading_content.startAnimation(alphaAnimation);
    }

    /**
     * Starts the entry panel at the loading panel's size and grows it to full size around its
     * centre. For example, with loading 200x200 and entry 800x400, fromX = 1/(800/200) = 0.25 and
     * fromY = 1/(400/200) = 0.5. A loading width of 0 makes the ratio infinite and fromX 0.
     */
    public Animation getShowScaleAnimation() {
        float rl_security_height = rl_security_content.getHeight();
        float rl_security_width = rl_security_content.getWidth();
        float loding_height = rl_loding.getHeight();
        float loading_width = rl_loding.getWidth();
        L.i("zzwc-security_height:" + rl_security_height
                + "-rl_security_width:" + rl_security_width
                + "-loding_height:" + loding_height
                + "-loading_width:" + loading_width);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f / (rl_security_width / loading_width), 1.0f, 1.0f / (rl_security_height / loding_height), 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ANIMATIOMTIME);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        return scaleAnimation;
    }

    @Override
    public void closeCodeAnimation() {
        // The reverse of showCodeAnimation. It fades the white entry content, then hides the entry
        // panel, scales the loading panel, restarts the spinner and fades the loading content back
        // in after one step.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
        alphaAnimation.setDuration(ANIMATIOMTIME);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_security.setVisibility(View.INVISIBLE);
                rl_loding.startAnimation(getCloseScaleAnimation());
                iv_loding.startAnimation(GHSDKViewUtils.getRotateAnimation());
                rl_loding.setVisibility(View.VISIBLE);
                AlphaAnimation alphah = new AlphaAnimation(0, 1);
                alphah.setDuration(ANIMATIOMTIME);
                alphah.setStartOffset(ANIMATIOMTIME);
                rl_loading_content.startAnimation(alphah);
            }
        });
        rl_security_content_white.startAnimation(alphaAnimation);
    }

    /**
     * The inverse of getShowScaleAnimation: the loading panel starts at the entry panel's size
     * ratio and shrinks to its own. With the same sizes as above, fromX = 800/200 = 4 and fromY =
     * 400/200 = 2.
     */
    private Animation getCloseScaleAnimation() {
        float rl_security_height = rl_security_content.getHeight();
        float rl_security_width = rl_security_content.getWidth();
        float loding_height = rl_loding.getHeight();
        float loading_width = rl_loding.getWidth();
        L.i("zzwc-security_height:" + rl_security_height
                + "-rl_security_width:" + rl_security_width
                + "-loding_height:" + loding_height
                + "-loading_width:" + loading_width);
        ScaleAnimation scaleAnimation = new ScaleAnimation(rl_security_width / loading_width, 1.0f, rl_security_height / loding_height, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ANIMATIOMTIME);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        return scaleAnimation;
    }

    @Override
    public void setVerificationClickable(boolean click) {
        tv_resend.setClickable(click);
        // The resend link is blue when it is clickable and grey while it is disabled, for example
        // during a countdown.
        if (click) {
            tv_resend.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK6192B3));
        } else {
            tv_resend.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDKD0D0D0));
        }
    }

    @Override
    public void setVerificationText(String text) {
        tv_resend.setText(text);
    }

    @Override
    public void success() {
        // Without success text nothing changes. With it, the success icon appears and the loading
        // text changes to the payment-success string.
        if(StringUtils.isNotEmpty(successText)){
                ivSuccess.setVisibility(View.VISIBLE);
            tvLodingContent.setText(getString(R.string.gh_pay_successful));
        }
    }



}
