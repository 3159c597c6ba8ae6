/*
 * Marks proxy cache failures caused by interruption; each constructor forwards its message or
 * cause to ProxyCacheException, which adds the version suffix.
 */
package com.dranero.adcommon.video.videocache;

/**
 * {@link ProxyCacheException} signalling that the proxy work was interrupted.
 */
public class InterruptedProxyCacheException extends ProxyCacheException {

    public InterruptedProxyCacheException(String message) {
        super(message);
    }

    public InterruptedProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public InterruptedProxyCacheException(Throwable cause) {
        super(cause);
    }
}
