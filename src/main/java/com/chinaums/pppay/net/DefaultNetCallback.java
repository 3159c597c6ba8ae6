/*
 * Gives NetCallback implementations a default reaction to failures: both errors and timeouts
 * become a toast. onSuccess stays abstract, so each subclass must supply it.
 */
package com.chinaums.pppay.net;

import android.content.Context;

import com.chinaums.pppay.R;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.DialogUtil;

/**
 * 默认的网络回调转换器
 */
public abstract class DefaultNetCallback implements NetCallback {
    @Override
    public void onError(Context context, String code, String msg, BaseResponse rsp) {
        // The server code and the response object are ignored here; only msg reaches the user.
        DialogUtil.showToast(context, msg);
    }
    
    @Override
    public void onTimeout(Context context) {
        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
    }
}
