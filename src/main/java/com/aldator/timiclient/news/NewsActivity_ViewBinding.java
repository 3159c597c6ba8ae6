/*
 * Fills NewsActivity's title bar, refresh layout and list fields with the views found by id under
 * the source view, and sets them back to null on unbind(). Utils.findRequiredViewAsType fails the
 * binding when a view is missing or has the wrong type. Because unbind() also clears target, a
 * second call throws.
 */
package com.aldator.timiclient.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.TitleView;

public class NewsActivity_ViewBinding<T extends NewsActivity> implements Unbinder {
    public T target;

    @UiThread
    public NewsActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTv'", TitleView.class);
        target.mSrl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'mSrl'", SwipeRefreshLayout.class);
        target.mNewsRv = Utils.findRequiredViewAsType(source, R.id.rv_news, "field 'mNewsRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind() already ran, so a repeated call fails here instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTv = null;
        target.mSrl = null;
        target.mNewsRv = null;

        this.target = null;
    }
}
