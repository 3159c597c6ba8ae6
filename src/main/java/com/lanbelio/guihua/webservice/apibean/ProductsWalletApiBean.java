/*
 * Response with only the wallet product list of WalletProductBean entries and a help URL.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsWalletApiBean extends BaseApiBean {
    public ProductsWalletBean data;

    public static class ProductsWalletBean implements Serializable {
        //随心包产品
        public ArrayList<WalletProductBean> wallet;
        //帮助地址
        public String help_url;
    }
}
