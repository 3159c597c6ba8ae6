/*
 * Bank reference data: identifier, name, phone and an icon given as one URL string per screen
 * density.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class BankBean implements Serializable {
    //UID
    public String uid;
    //银行名字
    public String name;
    //银行联系电话
    public String telephone;
    //银行ICON
    public BankIcon icon_url;

    public static class BankIcon implements Serializable {
        public String hdpi;
        public String mdpi;
    }
}
