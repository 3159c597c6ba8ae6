/*
 * One rate layer; the boxed types allow either value to be null.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

/**
 * 年利率
 */
public class ProfitRateBean implements Serializable {
    public Double annual_rate;
    public Integer min_days;
}
