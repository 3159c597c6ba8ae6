/*
 * Product period: display text, a numeric value and its unit string.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class PeriodBean implements Serializable {
    public String text;
    public int value;
    /**
     * 周期单位
     */
    public String unit;
}
