/*
 * The list adapter inflates getItemLayout(), calls init() once per new row view and calls
 * bindData() on every bind.
 */
package com.lanbelio.guihua.base.mvp.adapter;

import android.view.View;

/**
 * 列表的一行: 布局, 绑定控件, 填充数据
 */
public abstract class GHAdapterItem<T> {
    public abstract int getItemLayout();

    public abstract void init(View itemView);

    public abstract void bindData(T data, int position);
}
