/*
 * Shows a full-width, transparent popup card filled from a PopsBean with a title, description,
 * label and icon, then animates it in. onCreate sets up the window and calls initView, which binds
 * the views, fills them and starts the animation chain. The card slides and fades in, and when the
 * bean carries coins a "+N" label rises in after 500 ms and later drifts out. The dialog closes on
 * any handled tap or after 10 seconds, and a tap on the card also reports the click and opens the
 * bean's link.
 */
package com.aldator.timiclient.ui.view;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.model.PopsBean;

import app.common.stats.EventReporter;

public class PopsDialog extends Dialog implements View.OnClickListener {

    private TextView tv_pop_title;
    private TextView tv_pop_desc;
    private TextView tv_pop_lable;
    private ImageView iv_fox_icon;
    private View fl_pop_content;
    private TextView tv_coin;
    /**
     * Both values are milliseconds. The coin label rises for coinInTime, fades in 100 ms longer,
     * and starts leaving coinInTime + 700 ms after it appears. coinOutTime is the length of its
     * rise while leaving.
     */
    public int coinInTime = 400;
    public int coinOutTime = 600;
    public Context mContext;
    public PopsBean mPop;

    public PopsDialog(@NonNull Context context, PopsBean pop) {
        super(context, R.style.DialogTransparent);
        mContext = context;
        mPop = pop;
    }

    /**
     * 动画展示内容
     */
    private void animateContent() {
        // The card rises 100 px over 400 ms while fading in over 800 ms, and both animators start
        // together.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(fl_pop_content, "alpha", 0.0F, 1.0F);
        alpha.setDuration(800);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(fl_pop_content, "translationY", fl_pop_content.getTranslationY() + 100, fl_pop_content.getTranslationY());
        translationY.setDuration(400);
        translationY.start();
        alpha.start();
        // The coin chain runs only for a non-null bean with coinNum above zero, so 20 shows
        // "+20她币" 500 ms after the card starts appearing.
        if (null != mPop && mPop.coinNum > 0) {
            tv_coin.setText(String.format("+%s她币", mPop.coinNum));
            fl_pop_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateDescIn();
                }
            }, 500);
        }
    }

    private void animateDescIn() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tv_coin, "alpha", 0.0F, 1.0F);
        // With the default timing the label fades in over 500 ms while rising 40 px over 400 ms
        // with acceleration, and its exit is queued 1100 ms later.
        alpha.setDuration(coinInTime + 100);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(tv_coin, "translationY", tv_coin.getTranslationY() + 40, tv_coin.getTranslationY());
        translationY.setDuration(coinInTime);
        translationY.setInterpolator(new AccelerateInterpolator());
        translationY.start();
        alpha.start();
        tv_coin.setVisibility(View.VISIBLE);
        tv_coin.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateDescOut();
            }
        }, coinInTime + 700);
    }

    private void animateDescOut() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tv_coin, "alpha", 1.0F, 0.0F);
        alpha.setDuration(700);
        // The label rises a further 100 px over coinOutTime while fading out over 700 ms. Nothing
        // is queued after this, so the label ends transparent.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(tv_coin, "translationY", tv_coin.getTranslationY(), tv_coin.getTranslationY() - 100);
        translationY.setDuration(coinOutTime);
        translationY.start();
        alpha.start();
    }

    private void initView() {
        //初始化View
        findViewById(R.id.rl_dialog_container).setOnClickListener(this);
        fl_pop_content = findViewById(R.id.fl_pop_content);
        tv_pop_title = findViewById(R.id.tv_pop_title);
        tv_pop_desc = findViewById(R.id.tv_pop_desc);
        tv_pop_lable = findViewById(R.id.tv_pop_lable);
        iv_fox_icon = findViewById(R.id.iv_fox_icon);
        tv_coin = findViewById(R.id.tv_coin);
        // The card gets its own listener so onClick can tell a card tap, which opens the link,
        // from a container tap, which only closes the dialog.
        fl_pop_content.setOnClickListener(this);
        //传递过来的数据设置给各个View
        if (null != mPop) {
            tv_pop_title.setText(mPop.title);
            tv_pop_desc.setText(mPop.desc);
            tv_pop_lable.setText(mPop.label);
            iv_fox_icon.setImageResource(mPop.icon);
        }
        //动画展示内容
        animateContent();
        //10秒后销毁
        fl_pop_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This closing step is queued on the card 10 s after setup.
                dismiss();
            }
        }, 10 * 1000);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dialog_container:
                this.dismiss();
                break;
            case R.id.fl_pop_content:
                // The dialog closes before the click is reported and the link is opened, both
                // using the context given at construction. With a null bean, the tap only closes
                // the dialog.
                this.dismiss();
                if (null != mPop) {
                    EventReporter.reportPopupClick(mContext, mPop);
                    TimiRouter.openUrl(mContext, mPop.link);
                }
                break;
        }
        // Every click on either view is passed to the auto-track helper after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so this comes before
        // both super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pops);
        final Window window = getWindow();
        // Zero clears the window's enter and exit animations, which leaves the card's own
        // animation as the only motion.
        window.setWindowAnimations(0);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is widened to full width, while its height keeps the style's setting.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        initView();
    }
}
