/*
 * Binds a HiddenFunctionDialog to its layout. The constructor fills the dialog's two LinearLayout
 * fields and wires four views to its info, repair, upload and contetn methods through debouncing
 * click listeners. unbind reverses this and must come after construction. A second call throws.
 */
package com.aldator.timiclient.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aldator.timiclient.R;

public class HiddenFunctionDialog_ViewBinding<T extends HiddenFunctionDialog> implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    public T target;
    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    public View infoView;
    public View repairView;
    public View uploadView;
    public View cancelView;

    @UiThread
    public HiddenFunctionDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // Butter Knife's required lookups throw if the id is absent from source, so a layout
        // missing any of these views fails at bind time.
        target.rlMenu = Utils.findRequiredViewAsType(source, R.id.rl_menu, "field 'rlMenu'", LinearLayout.class);
        target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", LinearLayout.class);
        infoView = Utils.findRequiredView(source, R.id.tv_info, "method 'info'");
        // Butter Knife's debouncing listener drops further clicks until the current one has been
        // dispatched, which guards against double taps firing info twice.
        infoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.info(v);
            }
        });
        repairView = Utils.findRequiredView(source, R.id.tv_repair, "method 'repair'");
        repairView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.repair(v);
            }
        });
        uploadView = Utils.findRequiredView(source, R.id.tv_upload, "method 'upload'");
        uploadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.upload(v);
            }
        });
        // The tv_cancel view is routed to the dialog's contetn method.
        cancelView = Utils.findRequiredView(source, R.id.tv_cancel, "method 'contetn'");
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.contetn(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Set to null at the end of this method, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlMenu = null;
        target.rlInfo = null;

        // Each listener is detached before its reference is dropped, so a late click cannot reach
        // a dialog that has been unbound.
        infoView.setOnClickListener(null);
        infoView = null;
        repairView.setOnClickListener(null);
        repairView = null;
        uploadView.setOnClickListener(null);
        uploadView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
