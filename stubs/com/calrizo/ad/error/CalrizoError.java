// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.ad.error;

public class CalrizoError {
    private final int code;
    private final String message;

    public CalrizoError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
}
