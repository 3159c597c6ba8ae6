/*
 * Shows a full-width, title-less dialog that loads one native express (template) ad from the
 * ADSuyi SDK into a container above an exit button. onViewCreated sizes the container to the
 * screen width, wires the exit button, then calls loadSuyiAd. The listener in loadSuyiAd passes
 * the first received ad to showSuyiAd, which attaches and renders it and hides the placeholder
 * logo. Exposure and click callbacks feed the reporter and the counter, closing the ad dismisses
 * the dialog, and onDestroy releases the SDK loader.
 */
package com.aldator.timiclient.ui.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.admobiletop.adsuyi.ad.ADSuyiNativeAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdNativeStyle;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.admobiletop.adsuyi.util.ADSuyiAdUtil;
import cn.admobiletop.adsuyi.util.ADSuyiViewUtil;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;

import app.analytics.event.AdEventCounter;
import app.analytics.event.report.AdReporter;

import java.util.List;

public class AdFlowDialog extends DialogFragment {

    /**
     * Held only in this field, not in the arguments Bundle, so an instance the framework recreates
     * through the no-argument constructor has no listener; the exit click checks for null.
     */
    private OnButtonClickListener buttonClickListener;
    /**
     * Read once from the application context when the fragment object is constructed; used for the
     * container width and for both the ad size and the media-view size.
     */
    private int adWidthPixels =
            TimiApplication.appContext.getResources().getDisplayMetrics().widthPixels;
    /**
     * Current SDK loader; each loadSuyiAd call releases it and then replaces it with a new one.
     */
    private ADSuyiNativeAd adSuyiNativeAd;
    private RelativeLayout fl_ad;
    /**
     * Placeholder that stays visible until an ad is shown or fails to render.
     */
    private View iv_logo;

    public static AdFlowDialog newInstance(OnButtonClickListener buttonClickListener) {

        AdFlowDialog adDialog = new AdFlowDialog();
        adDialog.buttonClickListener = buttonClickListener;

        return adDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // requestWindowFeature must run before the dialog's content is set, which is why it
        // happens here, before the view is inflated and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = getDialog().getWindow();
        View decor = window.getDecorView();
        // Zero decor padding plus a MATCH_PARENT width let the dialog span the full screen width,
        // matching adWidthPixels; the height follows the content.
        decor.setPadding(0,0,0,0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // attachToRoot is false because the DialogFragment places the returned view in the dialog
        // itself.
        return inflater.inflate(R.layout.sample_ad_flow_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        // Releases the ad loader before the fragment's own teardown runs.
        releaseAd();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        fl_ad = view.findViewById(R.id.fl_ad);
        iv_logo = view.findViewById(R.id.iv_logo);
        // 设置广告容器宽度为屏幕宽度
        fl_ad.getLayoutParams().width = adWidthPixels;
        view.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids an exception if the click arrives after the host
                // has saved its state; the listener is notified only after the dismissal.
                dismissAllowingStateLoss();
                if (buttonClickListener != null) {
                    buttonClickListener.onConfirmClick(v);
                }
                // The manual analytics hook runs last, so it records the click even when no
                // listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Passing true keeps the placeholder logo visible if the request fails; a render failure
        // still hides it.
        loadSuyiAd(true);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Releases the previous loader, then builds a fresh one with screen-width sizing, muted video
     * and zero style insets, installs the listener and requests one ad. shouldKeepHoldView only
     * matters in the onAdFailed branch.
     */
    private void loadSuyiAd(final boolean shouldKeepHoldView) {

        // 先释放一下广告
        releaseAd();

        // 重新加载广告
        fl_ad.setVisibility(View.VISIBLE);

        // 以屏幕宽度作为信息流广告位的宽度
        final int width = adWidthPixels;
        final int height = 0;

        adSuyiNativeAd = new ADSuyiNativeAd(this);

        ADSuyiExtraParams extraParams =
                new ADSuyiExtraParams.Builder()
                        // 广告的样式
                        .nativeStyle(new ADSuyiAdNativeStyle(
                                0, 0, 0, 0))
                        .adSize(new ADSuyiAdSize(width, height))
                        // 视频形态广告的视频宽高
                        .nativeAdMediaViewSize(new ADSuyiAdSize(adWidthPixels))
                        // 视频广告静音播放
                        .nativeAdPlayWithMute(true)
                        .build();

        adSuyiNativeAd.setLocalExtraParams(extraParams);

        adSuyiNativeAd.setListener(new ADSuyiNativeAdListener() {
            @Override
            public void onAdReceive(List<ADSuyiNativeAdInfo> adInfos) {
                Log.d("DDDD", "onAdReceive: "+adInfos.size());
                AdEventCounter.countReceive(TimiApplication.appContext,"type","exit");
                // Only the first ad is shown even if more arrive; an empty list leaves the
                // placeholder as it is.
                if (null != adInfos && adInfos.size() > 0) {
                    showSuyiAd(adInfos.get(0));
                }
            }

            @Override
            public void onAdFailed(ADSuyiError error) {
                if (error != null) {
                    Log.d("DDDD", "onAdFailed: "+error.toString());
                }

                // With shouldKeepHoldView true, as when called from onViewCreated, the logo stays
                // visible after a failed request.
                if (!shouldKeepHoldView) {
                    hideHoldView(View.GONE);
                }
            }

            @Override
            public void onAdClose(ADSuyiNativeAdInfo adInfo) {
                // 广告被关闭，关闭弹窗
                Log.d("DDDD", "onAdClose: " + adInfo.hashCode());
                // Closing the ad ends the whole dialog; unlike the exit button path, this uses
                // plain dismiss and does not notify the listener.
                dismiss();
            }

            @Override
            public void onRenderSuccess(ADSuyiNativeAdInfo adInfo) {

            }

            @Override
            public void onRenderFailed(ADSuyiNativeAdInfo adInfo, ADSuyiError error) {
                Log.d("DDDD", "onRenderFailed: " +error.toString());
                // A render failure hides the placeholder whatever shouldKeepHoldView was.
                hideHoldView(View.GONE);
            }

            @Override
            public void onAdExpose(ADSuyiNativeAdInfo adInfo) {
                // Each exposure goes to both the reporter and the counter under the exit type;
                // onAdClick does the same for clicks.
                AdReporter.reportExpose("admobile", "其他", adInfo.getPosId(), adInfo.getPlatform());
                AdEventCounter.countExpose(TimiApplication.appContext,"type","exit");
                Log.d("DDDD", "onAdExpose: " +adInfo.hashCode());
            }

            @Override
            public void onAdClick(ADSuyiNativeAdInfo adInfo) {
                AdReporter.reportClick("admobile", "其他", adInfo.getPosId(), adInfo.getPlatform());
                AdEventCounter.countClick(TimiApplication.appContext,"type","exit");
                Log.d("DDDD", "onAdClick: " +adInfo.hashCode());
            }
        });

        // 请求广告，参数一：广告位ID，参数二：广告数量
        adSuyiNativeAd.loadAd("YOUR_FLOW_AD_POS_ID", 1);
    }

    /**
     * Posting to iv_logo queues the change on the UI thread, so any SDK callback may call this;
     * before onViewCreated the logo is null and nothing happens.
     */
    private void hideHoldView(final int visibility) {
        if (iv_logo != null) {
            iv_logo.post(new Runnable() {
                @Override
                public void run() {
                    iv_logo.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * The guards log and skip a released ad, a null ad and a non-template ad in turn, so only
     * template ads reach the cast below.
     */
    private void showSuyiAd(final ADSuyiNativeAdInfo adInfo) {
        if (ADSuyiAdUtil.adInfoIsRelease(adInfo)) {
            Log.d("DDDD", "广告已被释放");
            return;
        } else if (adInfo == null) {
            Log.d("DDDD", "未获取到广告，请先请求广告");
            return;
        } else if (!adInfo.isNativeExpress()) {
            Log.d("DDDD", "当前请求到广告非信息流模版广告，请使用信息流模版广告位");
            return;
        }

        final ADSuyiNativeExpressAdInfo expressAdInfo = (ADSuyiNativeExpressAdInfo) adInfo;

        // The ad view is created against fl_ad, added to it through the SDK helper and then
        // rendered into the same container; the logo is hidden right after, without waiting for
        // render callbacks.
        View nativeExpressAdView = expressAdInfo.getNativeExpressAdView(fl_ad);
        ADSuyiViewUtil.addAdViewToAdContainer(fl_ad, nativeExpressAdView);
        expressAdInfo.render(fl_ad);

        hideHoldView(View.GONE);
    }

    private void releaseAd() {
        if (adSuyiNativeAd != null) {
            // The field keeps its reference after release; the next loadSuyiAd call overwrites it.
            adSuyiNativeAd.release();
        }
    }

    /**
     * Unlike releaseAd, this also removes any attached ad views from the container.
     */
    private void closeAd() {
        if (fl_ad != null) {
            fl_ad.removeAllViews();
        }
        releaseAd();
    }

    public interface OnButtonClickListener {
        /**
         * Receives the clicked exit button view.
         */
        void onConfirmClick(View view);
    }

    /**
     * A non-default fragment constructor trips the ValidFragment lint check, hence the
     * suppression; the framework only uses the no-argument constructor when it recreates the
     * fragment.
     */
    @SuppressLint("ValidFragment")
    public AdFlowDialog(OnButtonClickListener buttonClickListener) {
        this();
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Needed for the framework to reinstantiate the fragment; leaves buttonClickListener null.
     */
    public AdFlowDialog() {}

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each tracking override calls super first and then hands the same lifecycle event to
        // FragmentTrackHelper.
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
