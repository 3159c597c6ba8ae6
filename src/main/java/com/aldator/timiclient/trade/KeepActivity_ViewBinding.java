/*
 * Fills KeepActivity's ten view fields from the given root view in the constructor and sets them
 * back to null in unbind. No click listeners are attached here; KeepActivity registers its own in
 * onCreate, which is why it must bind first.
 */
package com.aldator.timiclient.trade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;

import butterknife.internal.Utils;

public class KeepActivity_ViewBinding<T extends KeepActivity> implements Unbinder {
    public T target;

    @UiThread
    public KeepActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if source lacks the id or the
        // view is not of the expected class, so the layout must contain all ten ids.
        target.mHeadVg = Utils.findRequiredViewAsType(source, R.id.vg_head, "field 'mHeadVg'", ViewGroup.class);
        target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mHeadIv'", ImageView.class);
        target.mBottomVg = Utils.findRequiredViewAsType(source, R.id.vg_bottom, "field 'mBottomVg'", ViewGroup.class);
        target.mOkBtn = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'mOkBtn'", Button.class);
        target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mCancelBtn'", Button.class);
        target.mBudgetBookTv = Utils.findRequiredViewAsType(source, R.id.tv_budget_book, "field 'mBudgetBookTv'", TextView.class);
        target.mBudgetVg = Utils.findRequiredViewAsType(source, R.id.vg_budget, "field 'mBudgetVg'", ViewGroup.class);
        target.mBudgetEt = Utils.findRequiredViewAsType(source, R.id.et_budget, "field 'mBudgetEt'", EditText.class);
        target.mBudgetOkBtn = Utils.findRequiredViewAsType(source, R.id.btn_budget_ok, "field 'mBudgetOkBtn'", Button.class);
        target.mBudgetCancelBtn = Utils.findRequiredViewAsType(source, R.id.btn_budget_cancel, "field 'mBudgetCancelBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The first unbind clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing these fields drops the activity's references to the view tree, so code in the
        // activity must not touch them after unbind, including delayed animJoin callbacks.
        target.mHeadVg = null;
        target.mHeadIv = null;
        target.mBottomVg = null;
        target.mOkBtn = null;
        target.mCancelBtn = null;
        target.mBudgetBookTv = null;
        target.mBudgetVg = null;
        target.mBudgetEt = null;
        target.mBudgetOkBtn = null;
        target.mBudgetCancelBtn = null;

        this.target = null;
    }
}
