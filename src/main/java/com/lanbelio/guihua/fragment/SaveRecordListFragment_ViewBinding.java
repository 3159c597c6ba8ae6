/*
 * Attaches two reload buttons, with ids tv_server_reload and tv_network_reload, to the
 * saving-record list's reLoad method. unbind removes both listeners and throws if called twice.
 */
package com.lanbelio.guihua.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class SaveRecordListFragment_ViewBinding<T extends SaveRecordListFragment> implements Unbinder {

    protected T target;

    private View reloadServerView;

    private View reloadNetworkView;

    public SaveRecordListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Both ids must be present in source when binding, or findRequiredView throws
        // IllegalStateException.
        view = Utils.findRequiredView(source, R.id.tv_server_reload, "method 'reLoad'");
        reloadServerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.reLoad(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_network_reload, "method 'reLoad'");
        reloadNetworkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.reLoad(p0);
            }
        });
    }

    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // No target fields are bound here, so unbind only clears the two listeners.
            reloadServerView.setOnClickListener((android.view.View.OnClickListener) null);
            reloadServerView = null;
            reloadNetworkView.setOnClickListener((android.view.View.OnClickListener) null);
            reloadNetworkView = null;
            this.target = null;
        }
    }
}
