/*
 * String constants for order status values; compare them with equals against the status string
 * fields of order beans.
 */
package com.lanbelio.guihua.webservice.apibean;

public class OrderStatus {
    //STATUS
    public static final String SUCCESS = "success";
    public static final String BACKED = "backed";
    public static final String FAILURE = "failure";
    public static final String UNPAID = "unpaid";
    public static final String UNKNOW = "unknow";
    public static final String PAYING = "paying";

    public static final String SHELVED = "shelved";
    public static final String EXITED = "exited";
}
