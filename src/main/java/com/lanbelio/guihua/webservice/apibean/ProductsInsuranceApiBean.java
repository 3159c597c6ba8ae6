/*
 * Response with only insurance tags as strings and a help URL; no product objects are carried.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsInsuranceApiBean extends BaseApiBean {
    //保险产品：
    public ProductsInsuranceBean data;

    public static class ProductsInsuranceBean implements Serializable {
        //保险标签
        public ArrayList<String> ins_tags;
        //帮助地址
        public String help_url;
    }
}
