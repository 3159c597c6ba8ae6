/*
 * Abstract provider for a saving-records screen: subclasses supply the adapter items for saved
 * records and for unexpired records, plus the View shown at the bottom.
 */
package com.lanbelio.guihua.impl;

import android.content.Context;
import android.view.View;

import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.bean.SaveRecordBean;

public abstract class SaveRecordImpl implements BaseImpl {

    public abstract GHAdapterItem<SaveRecordBean> getSaveRecordItem();

    public abstract GHAdapterItem<SaveRecordBean> getUnexpiredRecordItem();

    public abstract View getBottom(Context context);
}
