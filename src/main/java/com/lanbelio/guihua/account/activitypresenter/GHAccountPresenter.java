/*
 * Abstract base that passes its type parameter straight to GHPresenter and adds nothing beyond a
 * no-argument constructor.
 */
package com.lanbelio.guihua.account.activitypresenter;

import com.lanbelio.guihua.base.mvp.presenter.GHPresenter;

/**
 * 需要登录账户的 presenter 的基类
 */
public abstract class GHAccountPresenter<T> extends GHPresenter<T> {
    public GHAccountPresenter() {
        super();
    }
}
