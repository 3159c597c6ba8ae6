/*
 * Handles the result of the budget dialog that ItemClickListener opens. On OK it parses the
 * entered text and stores a positive amount in the tapped row's budget. It then saves the whole
 * adapter list through BookManager and redraws that row. Text that fails to parse, or a number of
 * zero or less, shows a toast and returns false. Cancel returns true and leaves the budget
 * unchanged.
 */
package com.aldator.timiclient.budget;

import com.aldator.timiclient.ui.view.InputDialog;

import app.ads.BookManager;

public class BudgetInputListener implements InputDialog.OnEventListener {
    public final ItemClickListener itemClickListener;

    public BudgetInputListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public boolean onEvent(boolean okClick, String value) {
        if (okClick) {
            try {
                double newValue = Double.parseDouble(value);
                if (newValue > 0) {
                    // The budget object is the same instance held in adapter.mDataList, so this
                    // assignment also updates the list that is saved on the next line.
                    itemClickListener.budget.value = newValue;
                    BookManager.getInstance().updateBudget(itemClickListener.adapter.mDataList);
                    itemClickListener.adapter.notifyItemChanged(itemClickListener.position);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            itemClickListener.adapter.activity.toast("预算金额必须大于 0");
            return false;
        }
        return true;
    }
}
