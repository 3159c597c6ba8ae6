/*
 * Holds one sparse array of item providers keyed by int and returns that same instance on every
 * call.
 */
package com.chad.library.adapter.base.util;

import android.util.SparseArray;

public class b {
    private SparseArray<com.chad.library.adapter.base.provider.BaseItemProvider> a = new SparseArray<>();

    public SparseArray<com.chad.library.adapter.base.provider.BaseItemProvider> a() {
        return a;
    }
}
