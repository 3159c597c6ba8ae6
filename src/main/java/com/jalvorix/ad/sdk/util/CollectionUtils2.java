/*
 * Returns true for a null or an empty collection.
 */
package com.jalvorix.ad.sdk.util;

import java.util.Collection;

public class CollectionUtils2 {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
