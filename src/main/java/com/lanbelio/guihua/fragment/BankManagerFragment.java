/*
 * Bank-card management screen. It is a recycler list fragment whose presenter, chosen by the
 * @Presenter annotation, loads the card list and handles row taps. Rows are drawn by
 * BankManagerItem, with a fixed footer layout.
 */
package com.lanbelio.guihua.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.base.mvp.fragment.GHRecycleListFragment;
import com.lanbelio.guihua.base.mvp.presenter.Presenter;
import com.lanbelio.guihua.fragmentipresenter.BankManagerIPresenter;
import com.lanbelio.guihua.fragmentitem.BankManagerItem;
import com.lanbelio.guihua.fragmentitem.BankManagerPresenter;
import com.lanbelio.guihua.other.ItemDivider;

@Presenter(BankManagerPresenter.class)
public class BankManagerFragment extends GHRecycleListFragment<BankManagerIPresenter> {

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        getContentView().setBackgroundResource(R.color.GHSDKF5F5F5);
        // Dividers use the noFooterAndHasHeader state with a gray line drawable.
        getListView().addItemDecoration(new ItemDivider(getActivity(), R.drawable.gh_shape_line_gray_for_bank_list, ItemDivider.ShowState.noFooterAndHasHeader));
        getListView().setBackgroundResource(R.color.GHSDKF5F5F5);
        // Content is shown at once, before any cards arrive; the list fills when the presenter
        // answers.
        showContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The card list is requested every time the fragment resumes, so it refreshes after the
        // user returns from another screen.
        getPresenter().getBanksCardList();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The base class handles the tap first, then the presenter acts on the same position.
        super.onItemClick(parent, view, position, id);
        getPresenter().onItemClick(parent, view, position, id);
    }


    @Override
    public int getFooterLayout() {
        return R.layout.gh_itemfoot_pay_method;
    }

    @Override
    public GHAdapterItem getGHAdapterItem() {
        return new BankManagerItem();
    }

}
