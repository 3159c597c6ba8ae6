/*
 * Response whose outcome depends on a main code and an optional sub code. When a code or message
 * is reported, the sub values take precedence over the main ones, and fixed fallbacks are used
 * when both are empty.
 */
package com.chinaums.pppay.net.base;

import com.chinaums.pppay.util.PayUtils;

public abstract class NormalResponse extends BaseResponse {
    public String code;

    public String message;
    
    public String subCode;

    public String subMessage;

    /**
     * 判断Action请求时候失败
     * 
     * @return true 失败，false 成功
     */
    @Override
    public boolean isFailed() {
        if (PayUtils.isBlank(code)) {
            throw new RuntimeException("没有响应码");
        } else {
            // Success needs code "0000" and a subCode that is empty or "00". For example, code
            // "0000" with subCode "01" is a failure, and code "1001" is a failure whatever subCode
            // holds.
            return !(PayUtils.isEmpty(subCode) || "00".equals(subCode)) || !"0000".equals(code);
        }
    }

    @Override
    public String getCode() {
        if (!PayUtils.isEmpty(subCode)) {
            return subCode;
        } else if (!PayUtils.isEmpty(code)) {
            return code;
        } else {
            return "?";
        }
    }

    @Override
    public String getMessage() {
        if (!PayUtils.isEmpty(subMessage)) {
            return subMessage;
        } else if (!PayUtils.isEmpty(message)) {
            return message;
        } else {
            return "UNKNOWN";
        }
    }
}
