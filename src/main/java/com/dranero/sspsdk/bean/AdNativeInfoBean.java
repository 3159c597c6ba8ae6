/*
 * Native ad details that extend AdNativeAdInfoImp with template and video data, a context and an
 * optional AdViewListener. The dealClick override puts a confirm dialog in front of the base click
 * handling, but only for type-1 ads whose app is not installed, when the SDK is set to pop a
 * download tip and the context is an Activity. Every other case goes straight to the base handler.
 * dealViewShow calls the AdViewListener's onViewClick before the base show handling.
 */
package com.dranero.sspsdk.bean;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.bean.RewardVideoBean;
import com.dranero.adcommon.utils.PackageUtils;
import com.dranero.sspsdk.ads.adbean.AdViewListener;
import com.dranero.sspsdk.ads.view.ConfirmDialog;
import com.dranero.sspsdk.sdk.SdkManager;

//广告详情
public class AdNativeInfoBean extends AdNativeAdInfoImp {

	/**
	 * Used only to build the download dialog, which needs an Activity. A null or non-Activity
	 * context skips the dialog and clicks through directly.
	 */
	private Context context;
	/**
	 * Defaults to true, and is only read and written through its accessors here.
	 */
	private boolean isUserMyListener = true;
	private AdViewListener actionIntercept;
	private String emarTemplateAttrs;
	private View videoView;
	private View registerView;
	private boolean isTemplateVideo = false;
	private Object templateAd;
	private RewardVideoBean rewardVideoBean;


	public boolean isUserMyListener() {
		return isUserMyListener;
	}

	public void setUserMyListener(boolean isUserMyListener) {
		this.isUserMyListener = isUserMyListener;
	}

	public void setActionIntercept(AdViewListener actionIntercept) {
		this.actionIntercept = actionIntercept;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setEmarTemplateAttrs(String emarTemplateAttrs) {
		this.emarTemplateAttrs = emarTemplateAttrs;
	}

	public String getEmarTemplateAttrs() {
		return emarTemplateAttrs;
	}

	public void setVideoView(View videoView) {
		this.videoView = videoView;
	}

	public View getVideoView() {
		return videoView;
	}

	public boolean isTemplateVideo() {
		return isTemplateVideo;
	}

	public void setTemplateVideo(boolean templateVideo) {
		isTemplateVideo = templateVideo;
	}

	public void setTemplateAd(Object templateAd) {
		this.templateAd = templateAd;
	}

	public Object getTemplateAd() {
		return templateAd;
	}



	public void registerView(View viewGroup) {
		this.registerView = viewGroup;
	}

	public View getRegisterView() {
		return registerView;
	}

	@Override
	public void dealClick(View v) {
		// ad type 1: download ad
		if (getAdType() == 1) {
			// A null result is treated as not installed, and it is the only case that can lead to
			// the dialog.
			android.content.Intent packageName = PackageUtils.isInstallApp(getPackageName());
			if (packageName == null) {
				if (SdkManager.getInstance().isPopDownloadTip()) {
					if (this.context != null
							&& this.context instanceof Activity) {
						ConfirmDialog dialog = new ConfirmDialog(this.context,
								"下载提示", "确定", "取消");
						dialog.setDialogListener(new ConfirmDialog.DialogListener() {
							@Override
							public void doCancel(ConfirmDialog confirmDialog) {
								confirmDialog.dismiss();
							}

							@Override
							public void doConfirm(ConfirmDialog confirmDialog) {
								// The base click handler runs only after the user confirms, using
								// the original view. Cancelling dismisses the dialog without
								// reporting the click.
								AdNativeInfoBean.super.dealClick(v);
								confirmDialog.dismiss();
							}
						});
						dialog.show();
					} else {
						super.dealClick(v);
					}
				} else {
					super.dealClick(v);
				}
			} else {
				super.dealClick(v);
			}
		} else {
			super.dealClick(v);
		}
	}

	@Override
	public void dealViewShow(View view) {
		if (actionIntercept != null) {
			actionIntercept.onViewClick(view);
		}
		super.dealViewShow(view);

	}

	public RewardVideoBean getRewardVideoBean() {
		return rewardVideoBean;
	}

	public void setRewardVideoBean(RewardVideoBean rewardVideoBean) {
		this.rewardVideoBean = rewardVideoBean;
	}
}
