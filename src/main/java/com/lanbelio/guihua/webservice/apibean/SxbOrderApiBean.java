/*
 * Response whose data is a single SxbOrderBean.
 */
package com.lanbelio.guihua.webservice.apibean;

public class SxbOrderApiBean extends BaseApiBean {
    public SxbOrderBean data;
}
