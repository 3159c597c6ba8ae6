/*
 * Connects the retry buttons of the server-error and network-error layouts to
 * UnexpiredRecordListFragment.reLoad, and unbind releases them again. Both views must be present
 * in source, or findRequiredView throws. unbind may run once only, and a second call throws
 * IllegalStateException.
 */
package com.lanbelio.guihua.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class UnexpiredRecordListFragment_ViewBinding<T extends UnexpiredRecordListFragment> implements Unbinder {
    protected T target;

    private View view2131493239;

    private View view2131493236;

    public UnexpiredRecordListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_server_reload, "method 'reLoad'");
        view2131493239 = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap starts one reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reLoad(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_network_reload, "method 'reLoad'");
        view2131493236 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reLoad(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // The listeners are removed before the references are cleared, so the views no longer hold
        // the fragment through the anonymous listeners.
        view2131493239.setOnClickListener(null);
        view2131493239 = null;
        view2131493236.setOnClickListener(null);
        view2131493236 = null;

        this.target = null;
    }
}
