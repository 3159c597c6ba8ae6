/*
 * Looks up the empty-state text view and the recycler view for PaidRecordActivity and assigns them
 * to its fields. unbind clears them again and throws if called a second time.
 */
package com.aldator.timiclient.trade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.Utils;

public class PaidRecordActivity_ViewBinding<T extends PaidRecordActivity> implements Unbinder {
    public T target;

    @UiThread
    public PaidRecordActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Both lookups fail with an error naming the quoted field if the layout lacks the id or
        // holds another view type.
        target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_empty = null;
        target.recyclerView = null;

        this.target = null;
    }
}
