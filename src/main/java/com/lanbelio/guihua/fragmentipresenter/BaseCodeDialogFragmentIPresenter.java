/*
 * Presenter contract for a code dialog. initSMFundCodeBean takes the dialog's callback, while
 * getCode requests a code and pushCode submits the entered one; both are marked @Background.
 */
package com.lanbelio.guihua.fragmentipresenter;

import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;
import com.lanbelio.guihua.fragment.BaseCodeDialogFragment;

public interface BaseCodeDialogFragmentIPresenter extends GHIPresenter {
    void initSMFundCodeBean(BaseCodeDialogFragment.BaseCodeDialogFragmentCallBack baseCodeDialogFragmentCallBack);
    @Background
    void getCode();
    @Background
    void pushCode(String code);
}
