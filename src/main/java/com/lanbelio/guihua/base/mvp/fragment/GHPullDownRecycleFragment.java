/*
 * Wraps the list in a SwipyRefreshLayout that refreshes only on a downward pull at the top, and
 * the layout reports that gesture to this fragment's onRefresh.
 */
package com.lanbelio.guihua.base.mvp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.guihua.base.mvp.presenter.GHIPresenter;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/**
 * 可下拉刷新的列表 Fragment
 */
public abstract class GHPullDownRecycleFragment<P extends GHIPresenter> extends GHRecycleListFragment<P>
        implements GHIViewPullDownRecycleListFragment, SwipyRefreshLayout.OnRefreshListener {
    private SwipyRefreshLayout mRefreshLayout;

    @Override
    protected View createContentView(RecyclerView listView) {
        mRefreshLayout = new SwipyRefreshLayout(getActivity());
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mRefreshLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRefreshLayout.setOnRefreshListener(this);
        return mRefreshLayout;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The layout is null before onCreateView has built it, and the call is then ignored.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refreshing);
        }
    }
}
