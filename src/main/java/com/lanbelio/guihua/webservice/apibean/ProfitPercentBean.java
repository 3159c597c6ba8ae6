/*
 * Minimum and maximum annual rate as doubles, used by ProductBean.profit_percent.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

/**
 * 年利率: 有最小和最大利率
 */
public class ProfitPercentBean implements Serializable {
    public double max;
    public double min;
}
