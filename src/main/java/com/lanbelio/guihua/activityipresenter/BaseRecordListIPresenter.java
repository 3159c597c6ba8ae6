/*
 * Presenter contract for a record list screen with two Background-annotated loaders for
 * saving-order data.
 */
package com.lanbelio.guihua.activityipresenter;

import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;

public interface BaseRecordListIPresenter extends GHIPresenter {

    @Background
    void addSavingOrderData();

    @Background
    void setSavingOrdersData();
}
