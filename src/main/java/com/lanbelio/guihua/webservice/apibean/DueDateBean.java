/*
 * Pair of date strings: the product's nominal due date and the actual due date.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class DueDateBean implements Serializable {
    //产品到期时间
    public String due_date;
    //实际到期时间
    public String actual_due_date;
}
