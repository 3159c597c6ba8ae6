/*
 * Copies the four views of a budget row from the inflated item layout into the ViewHolder fields
 * by id. Unbinding nulls those fields again.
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

public class SetCategoryBudgetActivity$ViewHolder_ViewBinding<T extends SetCategoryBudgetActivity.ViewHolder> implements Unbinder {
    public T target;

    @UiThread
    public SetCategoryBudgetActivity$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the view and casts it to the given class. If the view is
        // missing, the quoted field name is included in the error it raises.
        target.icoIv = Utils.findRequiredViewAsType(source, R.id.iv_ico, "field 'icoIv'", ImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
        target.budgetTv = Utils.findRequiredViewAsType(source, R.id.tv_budget, "field 'budgetTv'", TextView.class);
        target.mIv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end of unbind, so a second call fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.icoIv = null;
        target.nameTv = null;
        target.budgetTv = null;
        target.mIv = null;

        this.target = null;
    }
}
