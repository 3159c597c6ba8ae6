/*
 * Binds LegendView's image and text children to mIv and mTv by id, and clears them in unbind,
 * which throws if called twice.
 */
package com.aldator.timiclient.budget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.Utils;

public class LegendView_ViewBinding<T extends LegendView> implements Unbinder {
    public T target;

    @UiThread
    public LegendView_ViewBinding(T t, View view) {
        this.target = t;
        t.mIv = Utils.findRequiredViewAsType(view, R.id.iv, "field 'mIv'", ImageView.class);
        t.mTv = Utils.findRequiredViewAsType(view, R.id.tv, "field 'mTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The fields are nulled and then target, so the null check above rejects any repeat call.
        t.mIv = null;
        t.mTv = null;
        this.target = null;
    }
}
