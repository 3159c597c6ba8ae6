/*
 * Minimum and maximum period, each a value with a unit string.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class ProfitPeriodBean implements Serializable {
    public Period min;
    public Period max;

    /**
     * Inner class, so creating one needs an enclosing ProfitPeriodBean instance.
     */
    public class Period implements Serializable {
        public long value;
        public String unit;
    }
}
