package com.dranero.adcommon.video.videocache.headers;

import java.util.Map;

/**
 * Allows injection of extra headers in requests originated from cache.
 *
 */
public interface HeaderInjector {

    /**
     * @param url the URL for which to inject headers into the request
     * @return a map of header names to header values to be injected in the request
     */
    Map<String, String> addHeaders(String url);

}
