/*
 * Response with only the jijindou product list of SMFundProductBean entries and a help URL.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductsSMFundApiBean extends BaseApiBean {
    public ProductsSMFundBean data;

    public static class ProductsSMFundBean implements Serializable {
        //基金豆产品
        public ArrayList<SMFundProductBean> jijindou;
        //帮助地址
        public String help_url;
    }
}
