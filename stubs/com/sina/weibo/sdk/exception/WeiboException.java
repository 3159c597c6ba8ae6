// Stand-in for the outside Weibo SDK (not served by Maven Central): no Weibo service; an authorization answers as cancelled.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
