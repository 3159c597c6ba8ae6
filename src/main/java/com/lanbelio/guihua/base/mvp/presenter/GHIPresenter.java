package com.lanbelio.guihua.base.mvp.presenter;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations and the fields they keep must be serializable.
 */
public interface GHIPresenter<T> extends Serializable {

    /**
     * 获取 View 对象
     */
    T getView();

    /**
     * 初始化本类在基类中 同样的名字
     */
    String initTag();

    /**
     * 判断是否存在 View 对象
     */
    boolean isCallBack();

    /**
     * 释放所有对象
     */
    void detach();

    void methodError(String methodName, Throwable ex);

}
