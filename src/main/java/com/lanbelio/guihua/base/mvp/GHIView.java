package com.lanbelio.guihua.base.mvp;

/**
 * 所有 View 的公共接口, presenter 经 getView() 调用
 */
public interface GHIView {
    void showContent();

    void activityFinish();
}
