/*
 * Response whose data is a DueDateBean with nominal and actual due dates.
 */
package com.lanbelio.guihua.webservice.apibean;

public class ValueDateApiBean extends BaseApiBean {
    public DueDateBean data;
}
