/*
 * Declares a fragment type that the Presenter annotation ties to SxbRecordPresenter; it has no
 * code of its own.
 */
package com.lanbelio.guihua.fragment;

import com.lanbelio.guihua.base.mvp.presenter.Presenter;
import com.lanbelio.guihua.fragmentpresenter.SxbRecordPresenter;

@Presenter(SxbRecordPresenter.class)
public class SxbRecordDialogfragment {

}
