/*
 * Presenter contract that adds nothing to GHIPresenter.
 */
package com.lanbelio.guihua.activityipresenter;

import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;

public interface SxbRecordIPresenter extends GHIPresenter {
}
