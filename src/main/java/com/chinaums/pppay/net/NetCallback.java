package com.chinaums.pppay.net;

import android.content.Context;

import com.chinaums.pppay.net.base.BaseResponse;

/**
 * 网络交互回调
 */
public interface NetCallback {
    /**
     * 提交数据成功的回调
     */
    void onSuccess(Context context, BaseResponse rsp);
    
    /**
     * 出现错误的回调
     */
    void onError(Context context, String code, String msg, BaseResponse rsp);
    
    /**
     * 超时的回调
     */
    void onTimeout(Context context);
}
