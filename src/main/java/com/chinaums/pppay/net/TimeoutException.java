/*
 * Checked exception that TcpTransporter throws when a read times out after the connection is made.
 */
package com.chinaums.pppay.net;

/**
 * 超时异常
 */
public class TimeoutException extends Exception {
    
    public TimeoutException(String msg) {
        super(msg);
    }
    
    public TimeoutException(String msg, Throwable t) {
        super(msg, t);
    }
    
}
