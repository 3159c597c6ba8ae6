/*
 * Connects an OverviewActivityView to the widgets of an inflated layout and disconnects it again.
 * The constructor looks up each view by its resource ID in the source view and assigns it to the
 * matching public field of the target. unbind sets those same fields back to null and drops its
 * reference to the target. ButterKnife.bind in OverviewActivityView creates this class and hands
 * it back as the Unbinder stored there.
 */
package com.aldator.timiclient.analysis.overview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.view.SelectBudgetDay;
import com.aldator.timiclient.ui.view.TitleView;

import butterknife.internal.Utils;

public class OverviewActivityView_ViewBinding<T extends OverviewActivityView> implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses null to detect a repeated call.
     */
    public T target;

    /**
     * Marks the constructor as main-thread only, since it reads views from the hierarchy.
     */
    @UiThread
    public OverviewActivityView_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException naming the field when the ID is absent
        // from the layout or the view has another type. One missing widget therefore makes binding
        // fail outright instead of leaving a null field.
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'mTitleLayout'", ViewGroup.class);
        target.mTitleTotalTv = Utils.findRequiredViewAsType(source, R.id.tv_title_total, "field 'mTitleTotalTv'", TextView.class);
        target.mTitleDayTv = Utils.findRequiredViewAsType(source, R.id.tv_title_day, "field 'mTitleDayTv'", TextView.class);
        target.mTitleStatusIv = Utils.findRequiredViewAsType(source, R.id.iv_title_status, "field 'mTitleStatusIv'", ImageView.class);
        target.mBudgetLl = Utils.findRequiredViewAsType(source, R.id.ll_budget, "field 'mBudgetLl'", LinearLayout.class);
        target.mNoBudgetLl = Utils.findRequiredViewAsType(source, R.id.ll_no_budget, "field 'mNoBudgetLl'", LinearLayout.class);
        target.mBudgetEw2 = Utils.findRequiredViewAsType(source, R.id.ew_budget, "field 'mBudgetEw2'", EarthWormView2.class);
        target.mRemainTv = Utils.findRequiredViewAsType(source, R.id.tv_budget, "field 'mRemainTv'", TextView.class);
        target.mTotalBudgetTv = Utils.findRequiredViewAsType(source, R.id.tv_total_budget, "field 'mTotalBudgetTv'", TextView.class);
        target.mCompareLl = Utils.findRequiredViewAsType(source, R.id.ll_compare, "field 'mCompareLl'", LinearLayout.class);
        target.mCompareCurrMonthEw = Utils.findRequiredViewAsType(source, R.id.ew_compare_curr_month, "field 'mCompareCurrMonthEw'", EarthWormView.class);
        target.mComparePrevMonthEw = Utils.findRequiredViewAsType(source, R.id.ew_compare_prev_month, "field 'mComparePrevMonthEw'", EarthWormView.class);
        target.mNdLl = Utils.findRequiredViewAsType(source, R.id.ll_normal_distr, "field 'mNdLl'", LinearLayout.class);
        target.mCv1 = Utils.findRequiredViewAsType(source, R.id.cv_1, "field 'mCv1'", CurveView.class);
        target.mCv2 = Utils.findRequiredViewAsType(source, R.id.cv_2, "field 'mCv2'", CurveView.class);
        target.mCv3 = Utils.findRequiredViewAsType(source, R.id.cv_3, "field 'mCv3'", CurveView.class);
        target.mBudgetGv = Utils.findRequiredViewAsType(source, R.id.gv_budget, "field 'mBudgetGv'", GotoView.class);
        target.mXcomeGv = Utils.findRequiredViewAsType(source, R.id.gv_xcome, "field 'mXcomeGv'", GotoView.class);
        target.mIncomeGv = Utils.findRequiredViewAsType(source, R.id.gv_income, "field 'mIncomeGv'", GotoView.class);
        target.mOutcomeGv = Utils.findRequiredViewAsType(source, R.id.gv_outcome, "field 'mOutcomeGv'", GotoView.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TitleView.class);
        target.mOutcomeValueTv = Utils.findRequiredViewAsType(source, R.id.tv_outcome_value, "field 'mOutcomeValueTv'", TextView.class);
        target.mIncomeValueTv = Utils.findRequiredViewAsType(source, R.id.tv_income_value, "field 'mIncomeValueTv'", TextView.class);
        target.mXcomeValueTv = Utils.findRequiredViewAsType(source, R.id.tv_xcome_value, "field 'mXcomeValueTv'", TextView.class);
        target.tvBankEntrance = Utils.findRequiredViewAsType(source, R.id.tv_bank_entrance, "field 'tvBankEntrance'", TextView.class);
        target.mSelectBudgetDay = Utils.findRequiredViewAsType(source, R.id.selectbudgetday, "field 'mSelectBudgetDay'", SelectBudgetDay.class);
        // The field is a plain View, so no type check is needed and the untyped lookup is used.
        target.rl_bank_entrance = Utils.findRequiredView(source, R.id.rl_bank_entrance, "field 'rl_bank_entrance'");
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields lets the views, and the layout holding them, be collected while the
        // OverviewActivityView object stays alive. Any of its methods that touch a view afterwards
        // will hit a null field.
        target.mTitleLayout = null;
        target.mTitleTotalTv = null;
        target.mTitleDayTv = null;
        target.mTitleStatusIv = null;
        target.mBudgetLl = null;
        target.mNoBudgetLl = null;
        target.mBudgetEw2 = null;
        target.mRemainTv = null;
        target.mTotalBudgetTv = null;
        target.mCompareLl = null;
        target.mCompareCurrMonthEw = null;
        target.mComparePrevMonthEw = null;
        target.mNdLl = null;
        target.mCv1 = null;
        target.mCv2 = null;
        target.mCv3 = null;
        target.mBudgetGv = null;
        target.mXcomeGv = null;
        target.mIncomeGv = null;
        target.mOutcomeGv = null;
        target.mTitleView = null;
        target.mOutcomeValueTv = null;
        target.mIncomeValueTv = null;
        target.mXcomeValueTv = null;
        target.tvBankEntrance = null;
        target.mSelectBudgetDay = null;
        target.rl_bank_entrance = null;
        target.tvRight = null;

        // Dropping the target also releases it and arms the repeated-call check above.
        this.target = null;
    }
}
