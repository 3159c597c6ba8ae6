/*
 * Presenter for security-code fragments that adds nothing to the base presenter; it only joins
 * that base to SxbRecordIPresenter.
 */
package com.lanbelio.guihua.fragmentpresenter;

import com.lanbelio.guihua.activityipresenter.SxbRecordIPresenter;
import com.lanbelio.guihua.base.mvp.presenter.GHPresenter;
import com.lanbelio.guihua.fragmentiview.SecurityCodeIView;

public class SxbRecordPresenter extends GHPresenter<SecurityCodeIView> implements SxbRecordIPresenter {
}
