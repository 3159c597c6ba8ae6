/*
 * Holds an error code and message handed to ad listeners; the no-argument constructor leaves the
 * code at 0 and the message null, and no setters exist.
 */
package com.dranero.sspsdk.ads;

/**
 * SDK开放的广告错误类
 */
public class EAdError {

    private int errorCode;
    private String errorMsg;

    public EAdError() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public EAdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
