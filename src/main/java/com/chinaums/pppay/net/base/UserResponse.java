/*
 * Response with a single code and message. Success means code equals "0000", and isFailed throws
 * when code is empty.
 */
package com.chinaums.pppay.net.base;

import com.chinaums.pppay.util.PayUtils;

public abstract class UserResponse extends BaseResponse {

    /**
     * 响应码
     */
    public String code;
    /**
     * 响应消息
     */
    public String message;

    @Override
    public boolean isFailed() {
        if (PayUtils.isEmpty(code)) {
            throw new RuntimeException("没有响应码");
        } else {
            return !"0000".equals(code);
        }
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
