/*
 * Collection helpers: a null-safe emptiness check, filtering, finding with a match test where 0
 * means a match, and building maps and lists from varargs.
 */
package com.lanbelio.collection;

import com.lanbelio.algorithm.Comparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 保留 condition.compareTo(item) 为 0 的元素
     */
    public static <T> List<T> filter(List<T> list, Comparable<T> condition) {
        List<T> ret = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                // The condition is java.lang.Comparable, not the library's Comparator, and the
                // item is the argument. A null list gives an empty new list, never null.
                if (condition.compareTo(item) == 0) {
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    /**
     * 返回第一个 comparator.compareTo(key, item) 为 0 的元素, 没有时返回 null
     */
    public static <L, R> R find(List<R> list, L key, Comparator<L, R> comparator) {
        // Returns the first match in list order; a null list gives null, the same as no match.
        if (list != null) {
            for (R item : list) {
                if (comparator.compareTo(key, item) == 0) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 参数依次为 key, value, key, value ...
     */
    public static Map<String, String> newHashMap(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Keys and values are read in pairs. With an odd count, the last key is dropped:
        // ("a","1","b") gives {a=1}. A repeated key keeps its later value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @SafeVarargs
    public static <T> List<T> newArrayList(T... items) {
        List<T> list = new ArrayList<>(items.length);
        // The result is a new, resizable ArrayList, not a fixed-size view of the array.
        Collections.addAll(list, items);
        return list;
    }
}
