/*
 * Serializable holder of five public string fields for one pay-code order; each starts null.
 */
package com.chinaums.pppay.model;

/**
 * State of a pay-code order.
 */
public class PosStringCodeInfo implements java.io.Serializable {
    public String orderState;
    public String orderAmt;
    public String totalAmt;
    public String bankName;
    public String orderId;
}
