/*
 * Checked exception holding only a message and an optional cause.
 */
package com.chinaums.pppay.net;

/**
 * 未登录
 */
public class NoSessionException extends Exception {

    public NoSessionException(String msg) {
        super(msg);
    }

    public NoSessionException(String msg, Throwable t) {
        super(msg, t);
    }

}
