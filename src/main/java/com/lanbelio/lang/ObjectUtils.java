package com.lanbelio.lang;

public class ObjectUtils {
    /**
     * value 为 null 时返回 defaultValue
     */
    public static <T> T getOpt(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
