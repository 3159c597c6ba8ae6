/*
 * Response for creating a bank card; data holds the resulting BankCardBean.
 */
package com.lanbelio.guihua.webservice.apibean;

public class BankForCreateApiBean extends BaseApiBean {
    public BankCardBean data;
}
