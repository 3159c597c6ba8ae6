/*
 * Response whose data is a single XinMiOrderBean.
 */
package com.lanbelio.guihua.webservice.apibean;

public class XinMiOrderApiBean extends BaseApiBean {
    public XinMiOrderBean data;
}
