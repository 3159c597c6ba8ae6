/*
 * Generic helpers that pick the largest or smallest of any Comparable values, and clamp a value
 * into a range.
 */
package com.lanbelio.algorithm;

public class MathUtils {
    public static final String TAG = "MathUtils";
    public static <T extends Comparable<T>> T max(T ... x){
        // At least one argument is needed, because an empty call throws at x[0]. The comparison is
        // strict, so on ties the earliest value is kept.
        T result = x[0];
        for(T t :x){
            if(t.compareTo(result) > 0){
                result = t;
            }
        }
        return result;
    }

    public static <T extends Comparable<T>> T min(T ...x){
        T result = x[0];
        for(T t :x){
            if(t.compareTo(result) < 0){
                result = t;
            }
        }
        return result;
    }

    /**
     * Clamps compare into [left, right]; between(0, 15, 10) returns 10. left is tested first, so
     * if left exceeds right, a value below left still comes back as left.
     */
    public static <T extends Comparable<T>> T between(T left, T compare, T right){
        // as compare < left ?
        if (compare.compareTo(left)<0){
            return left;
        }
        if (compare.compareTo(right)>0){
            return right;
        }
        return compare;
    }
}
