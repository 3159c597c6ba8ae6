/*
 * Adds replacing the list data and showing empty, error and network-error states.
 */
package com.lanbelio.guihua.base.mvp.fragment;

import java.util.ArrayList;

/**
 * 列表 Fragment 对 presenter 提供的接口
 */
public interface GHIViewRecycleFragment extends GHIViewFragment {
    void setData(ArrayList list);

    void showEmpty();

    void showError();

    void showNetError();
}
