package com.lanbelio.guihua.base.mvp.fragment;

/**
 * 下拉刷新列表 Fragment 对 presenter 提供的接口
 */
public interface GHIViewPullDownRecycleListFragment extends GHIViewRecycleFragment {
    void setRefreshing(boolean refreshing);
}
