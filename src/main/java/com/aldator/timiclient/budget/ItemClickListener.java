/*
 * Toggles a category's budget when its row is tapped. A row whose budget is zero opens a
 * decimal-number InputDialog titled with the category's shown name, and the dialog's result goes
 * to BudgetInputListener. A row that already has a budget is cleared to zero at once, saved
 * through BookManager together with the whole adapter list, and redrawn. The final fields carry
 * everything BudgetInputListener needs to update the same row.
 */
package com.aldator.timiclient.budget;

import android.text.InputType;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.model.BookCategoryBudget;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.ui.view.InputDialog;

import app.ads.BookManager;

public class ItemClickListener implements View.OnClickListener {
    public final SetCategoryBudgetActivity.Adapter adapter;
    public final BookCategoryBudget budget;
    public final int iconRes;
    public final CategoryLevel1Bean bean;
    /**
     * This is the adapter position captured when the row was bound, and it is used only to redraw
     * that one row.
     */
    public final int position;

    public ItemClickListener(SetCategoryBudgetActivity.Adapter adapter, BookCategoryBudget budget, int iconRes, CategoryLevel1Bean bean, int position) {
        this.adapter = adapter;
        this.budget = budget;
        this.iconRes = iconRes;
        this.bean = bean;
        this.position = position;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Zero is the no-budget marker used by the activity's placeholder entries, so this test
        // decides between setting a budget and clearing it.
        if (budget.value == 0) {
            new InputDialog(adapter.activity, iconRes, String.format("%s预算", bean.getShownName()), InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, new BudgetInputListener(ItemClickListener.this)).show();
        } else {
            budget.value = 0.0;
            BookManager.getInstance().updateBudget(adapter.mDataList);
            adapter.notifyItemChanged(position);
        }

        // Click tracking runs after either branch, including when a dialog was only opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
