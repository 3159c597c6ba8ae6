/*
 * Response bundling every product list at once: hoarder, wallet and jijindou products, insurance
 * tags, and a help URL.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsAllApiBean extends BaseApiBean {
    public ProductsAllBean data;

    /**
     * Same lists as the single-kind Products*ApiBean responses, gathered in one object.
     */
    public static class ProductsAllBean implements Serializable {
        //存币罐产品
        public ArrayList<HoarderProductBean> hoarder;
        //随心包产品：
        public ArrayList<WalletProductBean> wallet;
        //基金豆产品：
        public ArrayList<SMFundProductBean> jijindou;
        //保险产品：
        public ArrayList<String> ins_tags;
        //帮助地址
        public String help_url;
    }
}
