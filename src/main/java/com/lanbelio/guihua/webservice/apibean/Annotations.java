/*
 * Two boolean flags attached to a product, read through ProductBaseBean.annotations.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class Annotations implements Serializable {
    //是否包含优惠券
    public boolean has_coupons;
    //是否享受积分奖励
    public boolean is_points_obtained;
}
