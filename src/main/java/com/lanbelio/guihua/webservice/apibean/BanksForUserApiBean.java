/*
 * Response whose data lists bound cards as BankCardBean entries.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.util.ArrayList;

public class BanksForUserApiBean extends BaseApiBean {
    public ArrayList<BankCardBean> data;
}
