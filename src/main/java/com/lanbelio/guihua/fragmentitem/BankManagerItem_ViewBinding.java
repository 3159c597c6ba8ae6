/*
 * Binds BankManagerItem's views by id from the row layout, sends clicks on rv_edit to edit, and
 * lets unbind clear those fields and the listener. Every view is required, so a layout missing any
 * of these ids makes the constructor throw. A second unbind throws IllegalStateException.
 */
package com.lanbelio.guihua.fragmentitem;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanbelio.guihua.R;

public class BankManagerItem_ViewBinding<T extends BankManagerItem> implements Unbinder {
    protected T target;

    private View view2131493204;

    public BankManagerItem_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.ivBankLogo = Utils.findRequiredViewAsType(source, R.id.iv_bank_logo, "field 'ivBankLogo'", ImageView.class);
        // rv_edit is fetched once as a plain View so the click listener can be attached. It is
        // then cast for the field, and castView throws if it is not a TextView; the description
        // string names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.rv_edit, "field 'rvEdit' and method 'edit'");
        target.rvEdit = Utils.castView(view, R.id.rv_edit, "field 'rvEdit'", TextView.class);
        view2131493204 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.edit(p0);
            }
        });
        target.ivIsdefault = Utils.findRequiredViewAsType(source, R.id.iv_isdefault, "field 'ivIsdefault'", ImageView.class);
        target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
        target.tvBankContent = Utils.findRequiredViewAsType(source, R.id.tv_bank_content, "field 'tvBankContent'", TextView.class);
        target.tvBankNumberContent = Utils.findRequiredViewAsType(source, R.id.tv_bank_number_content, "field 'tvBankNumberContent'", TextView.class);
        target.cvBankCard = Utils.findRequiredViewAsType(source, R.id.cv_bank_card, "field 'cvBankCard'", CardView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // After this, bindData must not run on the item, because every view field it writes is
        // null.
        target.ivBankLogo = null;
        target.rvEdit = null;
        target.ivIsdefault = null;
        target.tvBankName = null;
        target.tvBankContent = null;
        target.tvBankNumberContent = null;
        target.cvBankCard = null;

        // Removing the listener stops the view from holding the item through the anonymous
        // listener.
        view2131493204.setOnClickListener(null);
        view2131493204 = null;

        this.target = null;
    }
}
