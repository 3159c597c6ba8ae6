package com.dranero.adcommon.video.videocache.headers;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link HeaderInjector} that does not perform any injection.
 *
 */
public class EmptyHeadersInjector implements HeaderInjector {
    @Override
    public Map<String, String> addHeaders(String url) {
        // Returns a new empty map on each call, never null.
        return new HashMap<>();
    }
}
