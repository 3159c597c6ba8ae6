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

import d.a.b;

public class KeepActivity_ViewBinding<T extends KeepActivity> implements Unbinder {
    public T target;

    @UiThread
    public KeepActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mHeadVg = b.c(source, R.id.vg_head, "field 'mHeadVg'", ViewGroup.class);
        target.mHeadIv = b.c(source, R.id.iv_head, "field 'mHeadIv'", ImageView.class);
        target.mBottomVg = b.c(source, R.id.vg_bottom, "field 'mBottomVg'", ViewGroup.class);
        target.mOkBtn = b.c(source, R.id.btn_ok, "field 'mOkBtn'", Button.class);
        target.mCancelBtn = b.c(source, R.id.btn_cancel, "field 'mCancelBtn'", Button.class);
        target.mBudgetBookTv = b.c(source, R.id.tv_budget_book, "field 'mBudgetBookTv'", TextView.class);
        target.mBudgetVg = b.c(source, R.id.vg_budget, "field 'mBudgetVg'", ViewGroup.class);
        target.mBudgetEt = b.c(source, R.id.et_budget, "field 'mBudgetEt'", EditText.class);
        target.mBudgetOkBtn = b.c(source, R.id.btn_budget_ok, "field 'mBudgetOkBtn'", Button.class);
        target.mBudgetCancelBtn = b.c(source, R.id.btn_budget_cancel, "field 'mBudgetCancelBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears every field bound above, so the activity no longer holds its views.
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
