/*
 * Response to paying an order; data holds the resulting SavingOrderBean.
 */
package com.lanbelio.guihua.webservice.apibean;

public class PayOrderApiBean extends BaseApiBean {
    public SavingOrderBean data;
}
