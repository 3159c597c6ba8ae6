/*
 * Connects a PrevBillActivity to the views of an already inflated layout and later releases them.
 * The constructor looks up each view by resource id under the given root and stores it in the
 * matching field of the target. unbind then clears those same fields and the binding's own
 * reference. The constructor must run first, and unbind may run only once, because a second call
 * finds the reference already gone and fails.
 */
package com.aldator.timiclient.budget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;
import com.aldator.timiclient.analysis.income.IncomeBarView;
import com.aldator.timiclient.analysis.overview.CurveView;
import com.aldator.timiclient.ui.view.CircleView;
import com.aldator.timiclient.ui.view.ViewItem0;

import butterknife.internal.Utils;

/**
 * Generic over T so subclasses of the activity can be bound too; the fields are assigned directly,
 * so they must be visible from this package.
 */
public class PrevBillActivity_ViewBinding<T extends PrevBillActivity> implements Unbinder {
    /**
     * Holds the bound object until unbind; afterwards null marks the bindings as cleared.
     */
    public T target;

    /**
     * Every lookup here is required: ButterKnife's findRequiredViewAsType throws if an id is
     * absent under source or the view is not of the given class. So one missing or mistyped view
     * aborts the whole binding, and the quoted description names the field in that error.
     */
    @UiThread
    public PrevBillActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", TextView.class);
        target.mDescTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mDescTv'", TextView.class);
        target.mStatusIv = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mStatusIv'", ImageView.class);
        target.mOutcomeValueTv = Utils.findRequiredViewAsType(source, R.id.tv_outcome_value, "field 'mOutcomeValueTv'", TextView.class);
        target.mIncomeValueTv = Utils.findRequiredViewAsType(source, R.id.tv_income_value, "field 'mIncomeValueTv'", TextView.class);
        target.mXcomeValueTv = Utils.findRequiredViewAsType(source, R.id.tv_xcome_value, "field 'mXcomeValueTv'", TextView.class);
        target.mCv0 = Utils.findRequiredViewAsType(source, R.id.cv_0, "field 'mCv0'", CircleView.class);
        target.mCvTitleTv0 = Utils.findRequiredViewAsType(source, R.id.tv_cv_title_0, "field 'mCvTitleTv0'", TextView.class);
        target.mCvTv0 = Utils.findRequiredViewAsType(source, R.id.tv_cv_0, "field 'mCvTv0'", TextView.class);
        target.mCv1 = Utils.findRequiredViewAsType(source, R.id.cv_1, "field 'mCv1'", CircleView.class);
        target.mCvTitleTv1 = Utils.findRequiredViewAsType(source, R.id.tv_cv_title_1, "field 'mCvTitleTv1'", TextView.class);
        target.mCvTv1 = Utils.findRequiredViewAsType(source, R.id.tv_cv_1, "field 'mCvTv1'", TextView.class);
        target.mCv2 = Utils.findRequiredViewAsType(source, R.id.cv_2, "field 'mCv2'", CircleView.class);
        target.mCvTitleTv2 = Utils.findRequiredViewAsType(source, R.id.tv_cv_title_2, "field 'mCvTitleTv2'", TextView.class);
        target.mCvTv2 = Utils.findRequiredViewAsType(source, R.id.tv_cv_2, "field 'mCvTv2'", TextView.class);
        // The cast checks only that the found view is an instance of the class given, so a
        // LinearLayout in the layout would also satisfy the ViewGroup-typed fields below.
        target.mBudgetVg = Utils.findRequiredViewAsType(source, R.id.vg_budget, "field 'mBudgetVg'", LinearLayout.class);
        target.mBudgetTitleVg = Utils.findRequiredViewAsType(source, R.id.vg_budget_title, "field 'mBudgetTitleVg'", ViewGroup.class);
        target.mBudgetBarVg = Utils.findRequiredViewAsType(source, R.id.vg_budget_bar, "field 'mBudgetBarVg'", LinearLayout.class);
        target.mBudgetSameVg = Utils.findRequiredViewAsType(source, R.id.vg_budget_same, "field 'mBudgetSameVg'", ViewGroup.class);
        target.mBudgetSameTv = Utils.findRequiredViewAsType(source, R.id.tv_budget_same, "field 'mBudgetSameTv'", TextView.class);
        target.mVi0 = Utils.findRequiredViewAsType(source, R.id.vi_0, "field 'mVi0'", ViewItem0.class);
        target.mVi1 = Utils.findRequiredViewAsType(source, R.id.vi_1, "field 'mVi1'", ViewItem0.class);
        target.mVi2 = Utils.findRequiredViewAsType(source, R.id.vi_2, "field 'mVi2'", ViewItem0.class);
        target.mVi3 = Utils.findRequiredViewAsType(source, R.id.vi_3, "field 'mVi3'", ViewItem0.class);
        target.mVi4 = Utils.findRequiredViewAsType(source, R.id.vi_4, "field 'mVi4'", ViewItem0.class);
        target.mCurveView0 = Utils.findRequiredViewAsType(source, R.id.curve_0, "field 'mCurveView0'", CurveView.class);
        target.mCurveView1 = Utils.findRequiredViewAsType(source, R.id.curve_1, "field 'mCurveView1'", CurveView.class);
        target.mCurveView2 = Utils.findRequiredViewAsType(source, R.id.curve_2, "field 'mCurveView2'", CurveView.class);
        target.mIncomeVg = Utils.findRequiredViewAsType(source, R.id.vg_income, "field 'mIncomeVg'", ViewGroup.class);
        target.mOverTv = Utils.findRequiredViewAsType(source, R.id.tv_over, "field 'mOverTv'", TextView.class);
        target.mIbv = Utils.findRequiredViewAsType(source, R.id.ibv, "field 'mIbv'", IncomeBarView.class);
        target.mLv0 = Utils.findRequiredViewAsType(source, R.id.lv0, "field 'mLv0'", LegendView.class);
        target.mLv1 = Utils.findRequiredViewAsType(source, R.id.lv1, "field 'mLv1'", LegendView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the field to a local so the null check and all the clearing act on one reference.
        T target = this.target;
        // After the first unbind target is null, so a repeated call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field drops the activity's references to the old layout's views, so they
        // can be collected even if the activity object lives on; code reading these fields
        // afterwards sees null.
        target.mTimeTv = null;
        target.mDescTv = null;
        target.mStatusIv = null;
        target.mOutcomeValueTv = null;
        target.mIncomeValueTv = null;
        target.mXcomeValueTv = null;
        target.mCv0 = null;
        target.mCvTitleTv0 = null;
        target.mCvTv0 = null;
        target.mCv1 = null;
        target.mCvTitleTv1 = null;
        target.mCvTv1 = null;
        target.mCv2 = null;
        target.mCvTitleTv2 = null;
        target.mCvTv2 = null;
        target.mBudgetVg = null;
        target.mBudgetTitleVg = null;
        target.mBudgetBarVg = null;
        target.mBudgetSameVg = null;
        target.mBudgetSameTv = null;
        target.mVi0 = null;
        target.mVi1 = null;
        target.mVi2 = null;
        target.mVi3 = null;
        target.mVi4 = null;
        target.mCurveView0 = null;
        target.mCurveView1 = null;
        target.mCurveView2 = null;
        target.mIncomeVg = null;
        target.mOverTv = null;
        target.mIbv = null;
        target.mLv0 = null;
        target.mLv1 = null;

        // Cleared last, this both releases the activity and arms the guard above.
        this.target = null;
    }
}
