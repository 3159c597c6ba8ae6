/*
 * Adds lookup of the iv_source ImageView to the parent unexpired-item binding, storing it in
 * ivSource, and nulls that field again on unbind.
 */
package com.lanbelio.guihua.other;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.fragmentitem.UnexpiredRecordItem_ViewBinding;

public class AldatorUnexpiredRecordItem_ViewBinding<T extends AldatorUnexpiredRecordItem> extends UnexpiredRecordItem_ViewBinding<T> {
    public AldatorUnexpiredRecordItem_ViewBinding(T target, View source) {
        super(target, source);
        target.ivSource = Utils.findRequiredViewAsType(source, R.id.iv_source, "field 'ivSource'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Kept in a local so ivSource can still be cleared after super.unbind() has run.
        T target = this.target;
        super.unbind();

        target.ivSource = null;
    }
}
