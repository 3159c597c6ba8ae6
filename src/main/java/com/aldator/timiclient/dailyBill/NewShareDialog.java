/*
 * Shows a full-screen bottom share panel that slides up when created and slides down before it
 * closes. Each button click goes through onClick, which checks that the target app's package is
 * installed, calls the matching ShareListener method, and then dismisses the dialog. The slide
 * distance is the panel's measured height. onCreate measures it after layout and stores it in
 * rootViewHeight, and dismiss uses it for the exit animation. Every click is also reported to the
 * analytics helper after the dialog has handled it.
 */
package com.aldator.timiclient.dailyBill;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanbelio.android.PackageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.utils.CommonUtils;

public class NewShareDialog extends Dialog implements View.OnClickListener {

    public View rootView;
    public int winHeight;
    /**
     * Measured height of the share panel and the distance it slides. It stays 0 until the post in
     * onCreate runs, so a dismiss before that point plays no visible slide.
     */
    public int rootViewHeight;
    /**
     * Optional callbacks. While this is null, the share and save buttons only close the dialog.
     */
    public ShareListener listener;

    public NewShareDialog(Context context) {
        super(context);
    }

    public void addShareListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Moves the panel down by its own height over 300 ms. For example, with a height of 600
        // px, translationY goes from 0 to 600.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", 0, rootViewHeight);
        animator.setDuration(300);
        animator.start();
        // The Handler is tied to the calling thread's looper, so dismiss must be called from a
        // looper thread such as the main thread, where click handling runs.
        Handler handler = new Handler();
        // The real dismiss waits 500 ms, which is 200 ms after the 300 ms slide ends, so the panel
        // is fully off screen before the window is removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewShareDialog.super.dismiss();
            }
        }, 500);
    }

    public void initFullScreen(){
        // Stretches the dialog window to fill the screen, so the transparent area around the panel
        // can receive taps on share_outside.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every share or save button dismisses the dialog whether or not its action ran. An id not
        // listed here skips straight to click tracking.
        switch (v.getId()) {
            case R.id.bn_cancel:
                dismiss();
                break;
            case R.id.share_outside:
                dismiss();
                break;
            case R.id.ib_wechat:
                if (listener != null) {
                    boolean hasInstall;
                    // The share callback runs only when the target app's package is installed.
                    // Otherwise a short toast appears and the dialog still closes.
                    if ((hasInstall = PackageUtils.isPackageInstalled("com.tencent.mm"))) {
                        listener.share2Wechat();
                    } else {
                        Toast.makeText(getContext(), "没有安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
                dismiss();
                break;
            case R.id.ib_wechatmoments:
                if (listener != null) {
                    boolean hasInstall;
                    if ((hasInstall = PackageUtils.isPackageInstalled("com.tencent.mm"))) {
                        listener.share2Wechatmoments();
                    } else {
                        Toast.makeText(getContext(), "没有安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
                dismiss();
                break;
            case R.id.ib_sinaweibo:
                if (listener != null) {
                    boolean hasInstall;
                    if ((hasInstall = PackageUtils.isPackageInstalled("com.sina.weibo"))) {
                        listener.share2Weibo();
                    } else {
                        Toast.makeText(getContext(), "没有安装微博", Toast.LENGTH_SHORT).show();
                    }
                }
                dismiss();
                break;
            // Saving needs no other app, so no install check is made.
            case R.id.ib_save_to_native:
                if (listener != null) {
                    listener.save2Native();
                }
                dismiss();
                break;
            case R.id.ib_qzone:
                if (listener != null) {
                    boolean hasInstall;
                    if ((hasInstall = PackageUtils.isPackageInstalled("com.tencent.mobileqq"))) {
                        listener.share2QQ();
                    } else {
                        Toast.makeText(getContext(), "没有安装QQ", Toast.LENGTH_SHORT).show();
                    }
                }
                dismiss();
                break;
        }
        // Runs after the switch for every click, including clicks that only dismiss.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own panel show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_share);

        rootView = findViewById(R.id.share_root_view);
        findViewById(R.id.share_outside).setOnClickListener(this);
        findViewById(R.id.ib_wechat).setOnClickListener(this);
        findViewById(R.id.ib_wechatmoments).setOnClickListener(this);
        findViewById(R.id.ib_sinaweibo).setOnClickListener(this);
        findViewById(R.id.ib_save_to_native).setOnClickListener(this);
        findViewById(R.id.ib_qzone).setOnClickListener(this);
        findViewById(R.id.bn_cancel).setOnClickListener(this);

        initFullScreen();

        // Posting to the view defers the work until after layout, so getHeight returns the real
        // height instead of 0. A 600 px panel then slides from translationY 600 to 0.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                winHeight = CommonUtils.getScreenHeight();
                rootViewHeight = rootView.getHeight();
                ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", rootViewHeight, 0);
                animator.setDuration(300);
                animator.start();
            }
        });

    }

    /**
     * One callback per share button. The dialog calls at most one of them per click, right before
     * it dismisses.
     */
    public interface ShareListener {
        /**
         * qzone
         */
        void share2QQ();

        /**
         * wechat
         */
        void share2Wechat();

        /**
         * wechat moments
         */
        void share2Wechatmoments();

        /**
         * sina weibo
         */
        void share2Weibo();

        /**
         * save to phone device
         */
        void save2Native();
    }
}
