/*
 * Checked exception that carries a caller-supplied error code beside the usual message and cause.
 */
package com.chinaums.pppay.net;

/**
 * 系统错误异常
 */
public class SystemException extends Exception {

    /**
     * Set only by the constructors; it may be null if a caller passes null.
     */
    private String errorCode;

    public SystemException(String code, String msg) {
        super(msg);
        this.errorCode = code;
    }

    public SystemException(String code, String msg, Throwable t) {
        super(msg, t);
        this.errorCode = code;
    }

    public String getErrorCode() {
        return errorCode;
    }

}
