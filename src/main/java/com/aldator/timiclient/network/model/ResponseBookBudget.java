/*
 * Holds the server's budget list, grouped per book, with budgets per period type.
 */
package com.aldator.timiclient.network.model;

import java.util.List;

public class ResponseBookBudget extends ResponseBase {
    public List<BookBudget> book_budget_list;

    public static class BookBudget{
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
             * Budget amount for the period given by type.
             */
            public double budget;
        }
    }

}
