/*
 * Base checked exception for proxy cache errors; every constructor appends a fixed version suffix
 * to the message, and uses a default text when only a cause is given.
 */
package com.dranero.adcommon.video.videocache;

/**
 * Base exception for any proxy cache exception.
 *
 */
public class ProxyCacheException extends Exception {

    private static final String LIBRARY_VERSION = ". Version: 1.0.0";

    public ProxyCacheException(String message) {
        super(message + LIBRARY_VERSION);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message + LIBRARY_VERSION, cause);
    }

    public ProxyCacheException(Throwable cause) {
        super("No explanation error" + LIBRARY_VERSION, cause );
    }
}
