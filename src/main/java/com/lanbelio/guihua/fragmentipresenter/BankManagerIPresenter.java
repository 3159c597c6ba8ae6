/*
 * Presenter contract for the bank card list. getBanksCardList is marked to run on a background
 * thread, and onItemClick receives row taps from the RecyclerView.
 */
package com.lanbelio.guihua.fragmentipresenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;

public interface BankManagerIPresenter extends GHIPresenter {
    @Background
    void getBanksCardList();
    void onItemClick(RecyclerView parent, View view, int position, long id);
}
