/*
 * Response with only the hoarder product list and a help URL, a subset of ProductsAllApiBean's
 * data.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsHoarderApiBean extends BaseApiBean {
    public ProductsHoarderBean data;

    public static class ProductsHoarderBean implements Serializable {
        //存币罐产品
        public ArrayList<HoarderProductBean> hoarder;
        //帮助地址
        public String help_url;
    }
}
