/*
 * Presenter contract for order details; getContract takes an order number and a URL.
 */
package com.lanbelio.guihua.activityipresenter;

import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;

public interface OrderDetailsIPresenter extends GHIPresenter {
    @Background
    void getContract(String orderno, String url);
}
