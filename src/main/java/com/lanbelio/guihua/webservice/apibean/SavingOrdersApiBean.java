/*
 * Response whose data lists SavingOrderBean orders.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.util.ArrayList;

public class SavingOrdersApiBean extends BaseApiBean {
    public ArrayList<SavingOrderBean> data;
}
