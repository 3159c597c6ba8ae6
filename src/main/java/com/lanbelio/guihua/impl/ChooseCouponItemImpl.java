/*
 * Serializable contract, through BaseImpl, that supplies the adapter item used to render each
 * MyCouponBeanApp in a coupon list.
 */
package com.lanbelio.guihua.impl;

import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.bean.MyCouponBeanApp;

public interface ChooseCouponItemImpl extends BaseImpl {
    /**
     * 返回显示的item
     *
     * @return
     */
    GHAdapterItem<MyCouponBeanApp> showCouponItemForAdapterItem();
}
