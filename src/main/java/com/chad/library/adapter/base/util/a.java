package com.chad.library.adapter.base.util;

import android.support.annotation.LayoutRes;
import android.util.SparseIntArray;

import java.util.List;

/**
 * This can be useful for applications that wish to implement various
 * appearances for the items of the list.
 */
public abstract class a<T> {


    /**
     * Set by the layout registration method; once set, that method throws instead of registering.
     */
    private boolean c;
    private boolean b;
    private SparseIntArray a;

    public a() {
    }


    /**
     * get the item type
     */
    public final int a(List<T> list, int position){
        T item = list.get(position);
        // A null item maps to -255 without calling the subclass, so implementations never receive
        // null.
        return item != null ? a(item) : -255;
    }

    protected abstract int a(T item);

    public final int a(int viewType) {
        // Returns -404 for a view type that was never registered.
        return a.get(viewType, -404);
    }

    /**
     * The map is created on first registration; registering a type again replaces its earlier
     * layout.
     */
    private void b(int viewType, @LayoutRes int layoutId) {
        if  (a == null) {
            a = new SparseIntArray();
        }
        a.put(viewType, layoutId);
    }


    public a a(int type, @LayoutRes int layoutResId) {
        // The mode flag is set before the conflict check, so it stays set even when the check
        // throws.
        c = true;
        a(b);
        b(type, layoutResId);
        // Returns this so registrations can be chained.
        return this;
    }

    private void a(boolean autoMode) {
        if (autoMode) throw new RuntimeException("Don't mess two register mode");
    }


}
