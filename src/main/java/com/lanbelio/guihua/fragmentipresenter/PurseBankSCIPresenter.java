/*
 * Declares no methods beyond those inherited from GHIPresenter.
 */
package com.lanbelio.guihua.fragmentipresenter;

import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;

public interface PurseBankSCIPresenter extends GHIPresenter {
}
