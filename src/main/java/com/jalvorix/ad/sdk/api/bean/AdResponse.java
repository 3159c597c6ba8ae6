package com.jalvorix.ad.sdk.api.bean;

/** The ad server's plain answer: a code (0 is success) and a message. */
public class AdResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
