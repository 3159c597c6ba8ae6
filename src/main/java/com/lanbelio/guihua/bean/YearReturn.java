/*
 * Holds a max/min annual-return range copied from a ProfitPercentBean. A null bean leaves both
 * values at 0, which makes isEqualReturn true.
 */
package com.lanbelio.guihua.bean;

import com.lanbelio.guihua.webservice.apibean.ProfitPercentBean;

import java.io.Serializable;

public class YearReturn implements Serializable {
    public double max;
    public double min;

    public void setProfitPercent(ProfitPercentBean profitPercentBean) {
        if (profitPercentBean != null) {
            this.max = profitPercentBean.max;
            this.min = profitPercentBean.min;
        }
    }

    /**
     * 是否是同一个收益率
     */
    public boolean isEqualReturn() {
        // Compares the two doubles exactly, with no tolerance.
        return max == min;
    }
}
