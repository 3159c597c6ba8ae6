/*
 * Presenter contract with one Background-annotated method, getDueDate, which takes a code string.
 */
package com.lanbelio.guihua.activityipresenter;

import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;

public interface ProductDescriptionIPresenter extends GHIPresenter {
    @Background
    void getDueDate(String code);
}
