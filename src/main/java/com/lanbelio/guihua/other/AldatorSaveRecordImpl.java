/*
 * Concrete SaveRecordImpl that returns new AldatorSaveRecordItem and AldatorUnexpiredRecordItem
 * instances on each call and inflates its bottom view from a fixed layout.
 */
package com.lanbelio.guihua.other;

import android.content.Context;
import android.view.View;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.bean.SaveRecordBean;
import com.lanbelio.guihua.impl.SaveRecordImpl;

public class AldatorSaveRecordImpl extends SaveRecordImpl {

    @Override
    public GHAdapterItem<SaveRecordBean> getSaveRecordItem() {
        return new AldatorSaveRecordItem();
    }

    @Override
    public GHAdapterItem<SaveRecordBean> getUnexpiredRecordItem() {

        return new AldatorUnexpiredRecordItem();
    }

    @Override
    public View getBottom(Context context) {
        // Because the parent is null, the layout root's layout_ attributes are not applied, and
        // the caller must add the view itself.
        return View.inflate(context, R.layout.gh_include_aldator_record_bottom, null);
    }

}
