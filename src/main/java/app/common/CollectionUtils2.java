/*
 * Treats a null collection the same as an empty one.
 */
package app.common;

import java.util.Collection;

public class CollectionUtils2 {
    public static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
