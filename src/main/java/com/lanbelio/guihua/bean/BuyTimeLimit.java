/*
 * Holds the maximum and minimum purchase periods copied from a ProfitPeriodBean and tells whether
 * both are the same.
 */
package com.lanbelio.guihua.bean;

import com.lanbelio.guihua.webservice.apibean.ProfitPeriodBean;

import java.io.Serializable;

/**
 * 购买时间限制
 */
public class BuyTimeLimit implements Serializable {

    public Period max;
    public Period min;

    public void setProfitPeriod(ProfitPeriodBean profitPeriod){
        if (null != profitPeriod) {
            max = new Period();
            min = new Period();

            max.setPeriod(profitPeriod.max);
            min.setPeriod(profitPeriod.min);
        }
    }

    /**
     * False until setProfitPeriod has filled both; units are compared as strings, so ("day", 30)
     * and ("day", 30) match but 30 days and 1 month do not.
     */
    public boolean isEqualForMax2Min() {
        if (max == null || min == null)
            return false;

        return max.unit.equals(min.unit) && max.value == min.value;
    }


    public static class Period implements Serializable {

        public String unit;
        public long value;

        public void setPeriod(ProfitPeriodBean.Period period) {
            this.unit = period.unit;
            this.value = period.value;
        }
    }
}
