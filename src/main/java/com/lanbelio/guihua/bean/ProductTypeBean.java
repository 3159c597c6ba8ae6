/*
 * Serializable holder of a partner name, redeemability flag and BuyTimeLimit.
 */
package com.lanbelio.guihua.bean;

import java.io.Serializable;

/**
 * 产品类型属性
 */
public class ProductTypeBean implements Serializable {

    public String partner;
    public boolean is_able_redeemed;
    public BuyTimeLimit buyTimeLimit;
}
