/*
 * Binds PaidResultActivity's intro text view and forwards clicks on tv_pay_back to onViewClicked,
 * which takes no view argument. unbind clears the field and the listener and rejects a second
 * call.
 */
package com.aldator.timiclient.trade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PaidResultActivity_ViewBinding<T extends PaidResultActivity> implements Unbinder {
    public T target;

    public View viewPayBack;

    @UiThread
    public PaidResultActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'tvIntro'", TextView.class);
        // The back view is kept in viewPayBack so unbind can remove its listener later.
        view = Utils.findRequiredView(source, R.id.tv_pay_back, "method 'onViewClicked'");
        viewPayBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {

                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is null after a first unbind, so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvIntro = null;

        viewPayBack.setOnClickListener(null);
        viewPayBack = null;

        this.target = null;
    }
}
