/*
 * Binds the confirm/cancel dialog's three text views into its fields and sends clicks on the
 * cancel and confirm buttons to its cancle and confim methods. unbind clears those fields and
 * listeners, and calling it a second time throws.
 */
package com.lanbelio.guihua.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class ConfirmCancelDialogFragment_ViewBinding<T extends ConfirmCancelDialogFragment> implements Unbinder {

    protected T target;

    private View cancleView;

    private View confirmView;

    public ConfirmCancelDialogFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The message names both the field and the method, so a missing tv_cancle view is reported
        // with both in the IllegalStateException.
        view = Utils.findRequiredView(source, R.id.tv_cancle, "field 'tvCancle' and method 'cancle'");
        target.tvCancle = Utils.castView(view, R.id.tv_cancle, "field 'tvCancle'", TextView.class);
        cancleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.cancle(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'confim'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.confim(p0);
            }
        });
        // The message view uses the layout id tv_wexin and is bound for display only, with no
        // click handler.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_wexin, "field 'tvContent'", TextView.class);
    }

    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.tvCancle = null;
            target.tvConfirm = null;
            target.tvContent = null;
            // Each listener captures target, so leaving it in place would keep the fragment
            // reachable from its views.
            cancleView.setOnClickListener((android.view.View.OnClickListener) null);
            cancleView = null;
            confirmView.setOnClickListener((android.view.View.OnClickListener) null);
            confirmView = null;
            this.target = null;
        }
    }
}
