/*
 * Presenter for a verification-code dialog. It hands the real sending and checking of the code to
 * a callback given through initSMFundCodeBean. getCode starts the animation and runs a 60-second
 * resend countdown on a worker thread, then asks the callback to send a code. pushCode rejects
 * empty input and asks the callback to check the code. On success it marks the view and dismisses
 * the dialog after a one-second pause. It also keeps the animation change from coming sooner than
 * one second. Errors dismiss the dialog with false. The callback must be set first: without it,
 * getCode only counts down and pushCode does nothing past the empty check.
 */
package com.lanbelio.guihua.fragmentpresenter;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activitypresenter.GHSDKPresenter;
import com.lanbelio.guihua.base.modules.http.GHError;
import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.fragment.BaseCodeDialogFragment;
import com.lanbelio.guihua.fragmentipresenter.BaseCodeDialogFragmentIPresenter;
import com.lanbelio.guihua.fragmentiview.BaseCodeIView;

import org.apache.commons.lang.StringUtils;

public class BaseCodeDialogFragmentPresenter extends GHSDKPresenter<BaseCodeIView> implements BaseCodeDialogFragmentIPresenter {

    /**
     * May be null; both getCode and pushCode check for that, but errorHttp uses it directly, so
     * that method needs it set.
     */
    private BaseCodeDialogFragment.BaseCodeDialogFragmentCallBack baseCodeDialogFragmentCallBack;

    @Override
    public void initSMFundCodeBean(BaseCodeDialogFragment.BaseCodeDialogFragmentCallBack baseCodeDialogFragmentCallBack) {
        this.baseCodeDialogFragmentCallBack = baseCodeDialogFragmentCallBack;
    }

    @Override
    @Background
    public void getCode() {
        // 开始堆积执行进度条，
        getView().showCodeAnimation();
        // The countdown is handed to the work executor, so the callback's getCode below runs at
        // once instead of about 60 seconds later.
        GHHelper.getThreadPoolHelper().getWorkExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // The button stays disabled for the whole countdown. After the countdown it shows
                // the request text again and becomes clickable, even when the countdown ended
                // early.
                getView().setVerificationClickable(false);
                changeVerificationText();
                getView().setVerificationText(GHHelper.getInstance().getString(R.string.gh_get_verification_code));
                getView().setVerificationClickable(true);
            }
        });

        // The code request is made after the countdown has been scheduled, so the countdown runs
        // whether or not sending succeeds.
        if (baseCodeDialogFragmentCallBack != null) {
            baseCodeDialogFragmentCallBack.getCode();
        }

    }

    @Override
    @Background
    public void pushCode(String securityCode) {
        // 判断验证码输入正确性
        if (StringUtils.isEmpty(securityCode)) {
            // 验证码为空，提示请输入验证码
            GHToast.show(GHHelper.getInstance().getString(
                    R.string.gh_please_input_verification_code));
            // Empty or null input only shows a toast; the animation and the callback are left
            // untouched.
            return;
        }
        // 临时变量存储 执行开始时间
        long startTime = System.currentTimeMillis();
        if (baseCodeDialogFragmentCallBack != null) {
            try {
                // 开始堆积执行进度条，
                getView().closeCodeAnimation();

                // startTime is taken again after the animation call, so the one-second minimum
                // counts from just before the code is checked.
                startTime = System.currentTimeMillis();
                // The callback returns true when it accepts the code; on false the dialog stays
                // open for another try.
                if ( baseCodeDialogFragmentCallBack.pushCode(securityCode)) {
                    getView().success();

                    try {
                        // Leaves the success state visible for one second before the dialog closes
                        // with true.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    getView().myFragmentDismiss(true);
                }
            } finally {
                 //假如执行时间不到1秒，将延续执行
                if (System.currentTimeMillis() - startTime < 1000) {
                    try {
                        Thread.sleep(1000 - (System.currentTimeMillis() - startTime));

                        // If the sleep is interrupted, the catch runs instead and this call is
                        // skipped.
                        getView().showCodeAnimation();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 将乾灵关闭进度条
                    getView().showCodeAnimation();
                }

            }
        }
    }

    /**
     * Counts down from 60 to 1, one step per second. The sleep comes before each update, so 60
     * appears after one second and 1 appears after about 60 seconds. The loop stops early when
     * isCallBack() is false or the sleep is interrupted. In either case the caller then restores
     * the button.
     */
    private void changeVerificationText() {
        // 倒计时60s到1s
        int secondOld = 60;
        while (secondOld > 0) {
            try {
                // 等待1秒
                Thread.sleep(1000);
                // 提示剩余
                String text = String.format(
                        GHHelper.getInstance().getString(R.string.gh_click_retransmission_seconds),
                        secondOld);
                // 未断开连接
                if (isCallBack()) {
                    // 设置消息
                    getView().setVerificationText(text);
                    // 倒计时--
                    secondOld--;
                } else {
                    // 断开连接直接跳出
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the countdown instead of going on to the next second.
                break;
            }
        }
    }

    @Override
    public void errorHttp(GHError error) {
        super.errorHttp(error);
        // Status 401 and 410 are left to the base handling alone; for any other status the
        // callback also gets the error and the view. In every case the dialog then closes with
        // false.
        if (error.getResponse().code() != 401 && error.getResponse().code() != 410) {
            baseCodeDialogFragmentCallBack.httpError(error, getView());
        }
        getView().myFragmentDismiss(false);
    }

    @Override
    public void errorUnexpected() {
        super.errorUnexpected();
        // An unexpected error closes the dialog with false, after the base handling.
        getView().myFragmentDismiss(false);
    }

    @Override
    public void errorNetWork() {
        super.errorNetWork();
        // A network error also closes the dialog with false, after the base handling.
        getView().myFragmentDismiss(false);
    }
}
