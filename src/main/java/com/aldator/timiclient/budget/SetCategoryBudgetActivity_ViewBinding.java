/*
 * Assigns the activity's RecyclerView field from the layout by id. If the view is missing, the
 * error names the field. unbind nulls the field and the target. A second unbind throws, because
 * the target has already been cleared.
 */
package com.aldator.timiclient.budget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.Utils;

public class SetCategoryBudgetActivity_ViewBinding<T extends SetCategoryBudgetActivity> implements Unbinder {
    public T target;

    @UiThread
    public SetCategoryBudgetActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRv = null;

        this.target = null;
    }
}
