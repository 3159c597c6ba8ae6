/*
 * Hoarder product: ProductBaseBean fields plus an expected due date, a points reward and an
 * interest-free deduction.
 */
package com.lanbelio.guihua.webservice.apibean;

import java.io.Serializable;

public class HoarderProductBean extends ProductBaseBean {
    //预期到期时间
    public String expect_due_date;
    //存币罐积分
    public PointsBean points;
    //存币罐免息扣减
    public Deduction deduction;

    public static class PointsBean implements Serializable {
        public int points;
        public int amount;
    }

    /**
     * Deduction given as an amount together with a threshold, both doubles.
     */
    public static class Deduction implements Serializable {
        public double threshold;
        public double amount;
    }
}
