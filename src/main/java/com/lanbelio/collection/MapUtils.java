/*
 * Builds a string map from alternating keys and values by passing them to
 * CollectionUtils.newHashMap.
 */
package com.lanbelio.collection;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {
    /**
     * 参数依次为 key, value, key, value ...
     */
    public static Map<String, String> of(String... keyValues) {
        return CollectionUtils.newHashMap(keyValues);
    }
}
