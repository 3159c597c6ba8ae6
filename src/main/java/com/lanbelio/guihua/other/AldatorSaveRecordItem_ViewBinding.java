/*
 * Extends the parent item binding to look up the iv_source ImageView in the inflated row and store
 * it in ivSource, and clears that field again when unbinding.
 */
package com.lanbelio.guihua.other;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.fragmentitem.SaveRecordItem_ViewBinding;

public class AldatorSaveRecordItem_ViewBinding<T extends AldatorSaveRecordItem> extends SaveRecordItem_ViewBinding<T> {
    public AldatorSaveRecordItem_ViewBinding(T target, View source) {
        super(target, source);
        // Throws if the layout has no iv_source or that view is not an ImageView.
        target.ivSource = Utils.findRequiredViewAsType(source, R.id.iv_source, "field 'ivSource'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();

        target.ivSource = null;
    }
}
