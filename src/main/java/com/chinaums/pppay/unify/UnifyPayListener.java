package com.chinaums.pppay.unify;

/**
 * Result of UnifyPayManager.startPay: a result code and a JSON text.
 */
public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
