/*
 * Response whose data lists banks, each a BankBean with name, phone and icons.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.util.ArrayList;

public class BanksApiBean extends BaseApiBean {
    public ArrayList<BankBean> data;
}
