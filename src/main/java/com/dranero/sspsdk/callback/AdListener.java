/*
 * Native ad callbacks: the loaded AdNativeInfoBean list or a failure code and message, then show,
 * click and close.
 */
package com.dranero.sspsdk.callback;

import com.dranero.sspsdk.bean.AdNativeInfoBean;

import java.util.List;

public interface AdListener {

	void onDataLoadSuccess(List<AdNativeInfoBean> adNativeInfoBeans);

	void onDataLoadAdFailed(int code,String error);

	void onAdViewShow();

	void onAdViewClick();

	void onAdClose();
}
