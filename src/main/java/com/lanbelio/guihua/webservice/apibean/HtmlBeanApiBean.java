/*
 * Response whose data wraps a single contract string in the inner class MHtml.
 */
package com.lanbelio.guihua.webservice.apibean;

public class HtmlBeanApiBean extends BaseApiBean {
    public MHtml data;

    public class MHtml {
        public String contract;
    }
}
