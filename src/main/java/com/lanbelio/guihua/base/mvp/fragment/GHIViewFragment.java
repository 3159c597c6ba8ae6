package com.lanbelio.guihua.base.mvp.fragment;

import com.lanbelio.guihua.base.mvp.GHIView;

/**
 * Fragment 对 presenter 提供的接口
 */
public interface GHIViewFragment extends GHIView {
}
