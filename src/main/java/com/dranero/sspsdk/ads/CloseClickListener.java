/*
 * Tears down an ad that the user closes by hand, in a fixed order: the ad layout is hidden, the
 * dialog is dismissed if there is one, an extra close listener runs, and the host listener hears
 * onAdClose last.
 */
package com.dranero.sspsdk.ads;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranero.adcommon.log.LogUtils;

class CloseClickListener implements View.OnClickListener {
    final BaseAd owner;
    final RelativeLayout layout;
    final Dialog dialog;
    final View.OnClickListener listener;
    final ImageView imageView;

    CloseClickListener(BaseAd baseAd, RelativeLayout layout, Dialog dialog, View.OnClickListener onClickListener, ImageView imageView) {
        this.owner = baseAd;
        this.layout = layout;
        this.dialog = dialog;
        this.listener = onClickListener;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        /**
         * 用户手动关闭广告，触发操作
         */
        layout.setVisibility(View.GONE);
        LogUtils.d("BasicAd", "点击关闭按钮，关闭了广告");
        if (dialog != null) {
            dialog.dismiss();
        }
        //优先执行广告关闭的动作和事件
        if (listener != null) {
            // The extra listener receives the stored image view, not the view that was actually
            // clicked.
            listener.onClick(imageView);
        }
        //然后回调广告关闭
        if (owner.adListener != null) {
            owner.adListener.onAdClose();
        }
    }
}
