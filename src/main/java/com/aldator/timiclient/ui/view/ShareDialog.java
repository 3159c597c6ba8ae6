/*
 * Bottom share sheet: onCreate builds a full-screen transparent window, routes every button to
 * onClick, and after layout slides the panel up from its own height. A share button calls the
 * matching ShareListener method, then dismiss; the outside area and cancel only dismiss. dismiss
 * slides the panel back down before the real dismissal, using the height stored by onCreate.
 */
package com.aldator.timiclient.ui.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.utils.CommonUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {

    public View rootView;
    public int winHeight;
    /**
     * Panel height, 0 until the runnable posted in onCreate runs; dismiss slides the panel down by
     * this distance.
     */
    public int rootViewHeight;

    public ShareListener listener;

    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * 设置监听
     */
    public void addShareListener(ShareListener listener) {
        this.listener = listener;
    }


    @Override
    public void dismiss() {
        // 300 ms slide-out; the real dismissal is posted 500 ms later so it comes after the
        // animation ends. Each call posts its own delayed dismissal.
        ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y, 0, rootViewHeight).setDuration(300).start();
        Handler hander = new Handler();
        hander.postDelayed(new Runnable() {
            @Override
            public void run() {
                ShareDialog.super.dismiss();
            }
        }, 500);
    }

    public void initFullScreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretches the window to fill its parent both ways; onCreate calls this after
        // setContentView.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
    }


    public interface ShareListener {
        void share2Wechat();

        void share2Wechatmoments();

        void share2Weibo();

        void share2QQ();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView; the transparent background
        // leaves only the layout visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        rootView = findViewById(R.id.share_root_view);
        findViewById(R.id.share_outside).setOnClickListener(this);
        findViewById(R.id.ib_wechat).setOnClickListener(this);
        findViewById(R.id.ib_wechatmoments).setOnClickListener(this);
        findViewById(R.id.ib_sinaweibo).setOnClickListener(this);
        findViewById(R.id.ib_qzone).setOnClickListener(this);
        findViewById(R.id.bn_cancel).setOnClickListener(this);
        initFullScreen();
        //初始化从底部进入的动画
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so getHeight runs after layout: e.g. a 600 px panel starts at
                // translationY 600, moved down by its full height, and is brought to 0 in 300 ms.
                winHeight = CommonUtils.getScreenHeight();
                rootViewHeight = rootView.getHeight();
                ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y, rootViewHeight, 0).setDuration(300).start();
            }
        });
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Share buttons call the listener only if one is set, then dismiss; every click, even an
        // unmatched id, is tracked afterwards.
        switch (v.getId()) {
            case R.id.ib_wechat: {
                if (listener != null) {
                    listener.share2Wechat();
                }
                dismiss();
                break;
            }
            case R.id.ib_wechatmoments: {
                if (listener != null) {
                    listener.share2Wechatmoments();
                }
                dismiss();
                break;
            }
            case R.id.ib_sinaweibo: {
                if (listener != null) {
                    listener.share2Weibo();
                }
                dismiss();
                break;
            }
            case R.id.ib_qzone: {
                if (listener != null) {
                    listener.share2QQ();
                }
                dismiss();
                break;
            }

            // Outside area and cancel close the dialog without any listener call.
            case R.id.share_outside:
            case R.id.bn_cancel: {
                dismiss();
                break;
            }
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
