/*
 * Handles the per-second countdown messages posted by CountdownRunnable, where msg.what carries
 * the remaining seconds. If the owner's load has finished, every message just marks the ad
 * finished and the label is left alone. Otherwise the label shows the count, and a negative count
 * is treated as the end of the countdown: it is clamped to 0, and the ad is then finished. If the
 * activity is finishing, the ad is finished silently; if the container is on screen, the jump
 * layout is hidden and the host is sent onAdClose.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

//倒计时handler的消息处理
class CountdownHandlerCallback implements Handler.Callback {
    final BaseAd owner;

    CountdownHandlerCallback(BaseAd owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Read once up front; the branch choice below uses this snapshot rather than the field.
        boolean loadFinished = owner.loadFinished;
        if (loadFinished) {
            owner.markFinished();
        } else {
            if (msg.what < 0) {

                //倒计时结束时，再次判断加载成功，而且广告还在手机当前可见的activity上
                if (loadFinished) {
                    if (owner.container.getVisibility() == View.VISIBLE && owner.container.isShown()) {
                        if (Math.abs(msg.what) <= 2) {
                            return false;
                        }

                        owner.markFinished();
                        owner.jumpLayout.setVisibility(View.INVISIBLE);
                        if (owner.adListener != null) {
                            owner.adListener.onAdClose();
                        }
                        owner.loadFinished = false;
                    } else {
                        //广告不可见时，直接取消本次数据回刷显示。
                        owner.loadFinished = false;
                    }
                }

                //倒计时结束时，activity已销毁则直接关闭，否则广告可见时关闭广告
                msg.what = 0;
                // Example: with a max count of 5, the messages run 4, 3, 2, 1, 0, -1; at -1 the
                // count has just been reset to 0, so the label below shows 0 rather than -1.
                if (owner.context != null) {
                    // A finishing activity returns early, so the label is not updated and
                    // onAdClose is not sent.
                    if (((Activity) owner.context).isFinishing()) {
                        owner.markFinished();
                        return false;
                    } else if (owner.container.getVisibility() == View.VISIBLE && owner.container.isShown()) {
                        // When the activity is live but the container is hidden or off screen,
                        // nothing is closed and only the label is set to 0.
                        owner.markFinished();
                        owner.jumpLayout.setVisibility(View.INVISIBLE);
                        if (owner.adListener != null) {
                            owner.adListener.onAdClose();
                        }
                    }
                }
            }

            // Reached for counts of 0 and above, and for the end case when the activity is live.
            owner.countdownView.setText(msg.what + "");
        }
        // Returning false lets the Handler also run its own handleMessage.
        return false;
    }
}
