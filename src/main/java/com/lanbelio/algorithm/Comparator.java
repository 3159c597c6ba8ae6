package com.lanbelio.algorithm;

/**
 * 比较两个不同类型的对象, 返回 0 表示匹配
 */
public interface Comparator<L, R> {
    int compareTo(L left, R right);
}
