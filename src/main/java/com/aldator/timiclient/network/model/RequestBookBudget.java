/*
 * Request body holding one book id with its list of budgets, each tagged by period type.
 */
package com.aldator.timiclient.network.model;

import java.util.List;

public class RequestBookBudget {
    public long book_id;
    public List<Budget> budget;

    public static class Budget{
        /**
         * 0 -> 年
         * 1 -> 月
         * 2 -> 周
         * 3 -> 日
         */
        public int type;
        /**
         * The budget amount for the period chosen by type.
         */
        public double budget;
    }
}
