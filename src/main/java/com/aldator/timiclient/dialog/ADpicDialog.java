/*
 * Shows a full-width dialog with no title and a transparent background that hosts one native
 * express (template) ad in its rl_ad container. onCreate inflates the layout and binds the views,
 * so rl_ad is null until the dialog has been created and showSuyiAd should only be called after
 * that. The close icon dismisses the dialog, and each dismiss then tells the optional listener.
 */
package com.aldator.timiclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.admobiletop.adsuyi.util.ADSuyiAdUtil;
import cn.admobiletop.adsuyi.util.ADSuyiViewUtil;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class ADpicDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.rl_ad)
    public RelativeLayout rl_ad;
    @BindView(R.id.dialog_close)
    public ImageView dialog_close;


    /**
     * Optional callback; it may stay null, and dismiss checks for that before calling it.
     */
    public AdDialogListener listener;

    public ADpicDialog(Context context) {

        super(context);

    }

    public void setListener(AdDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view_ad_task);
        // Fills rl_ad and dialog_close from the inflated layout; without it the click listener set
        // below would hit a null field.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Only the width is widened to the screen; the height keeps whatever the window attributes
        // already held.
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowLayoutParams);
        dialog_close.setOnClickListener(this);

    }

    @Override
    public void dismiss() {
        // The listener is told only after the base dismissal has run.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_close) {
            dismiss();
        }
        // The click is tracked for every clicked view, the close icon included, after any
        // dismissal.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface AdDialogListener {
        void onDismiss();
    }

    /**
     * 显示广告
     *
     * @param adInfo 广告信息
     */
    public void showSuyiAd(ADSuyiNativeAdInfo adInfo) {
        // Each failed check logs once and returns without touching rl_ad, so a released, missing
        // or non-template ad leaves the container unchanged.
        if (ADSuyiAdUtil.adInfoIsRelease(adInfo)) {
            Log.d("DDDD", "广告已被释放");
            return;
        }
        if (adInfo == null) {
            Log.d("DDDD", "未获取到广告，请先请求广告");
            return;
        }
        if (!adInfo.isNativeExpress()) {
            Log.d("DDDD", "当前请求到广告非信息流模版广告，请使用信息流模版广告位");
            return;
        }
        // The cast is reached only after isNativeExpress returned true.
        ADSuyiNativeExpressAdInfo suyiNativeExpressAdInfo = (ADSuyiNativeExpressAdInfo) adInfo;
        //获取信息流模版广告View
        View expressAdView = suyiNativeExpressAdInfo.getNativeExpressAdView(rl_ad);
        //添加到ad容器中
        ADSuyiViewUtil.addAdViewToAdContainer(rl_ad, expressAdView);
        //渲染广告
        suyiNativeExpressAdInfo.render(rl_ad);
    }
}
