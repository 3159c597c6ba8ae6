/*
 * Computes one month's balance from the bill repository through a lazily created singleton: the
 * month's sum minus its expense total.
 */
package com.aldator.timiclient.service;

import android.util.Pair;

import app.common.DateUtils;
import app.content.BillRepository;

/**
 * Month balance of the current book: income minus expense of one calendar month (month 1-based).
 */
public class MonthlyBalanceService {

    private static MonthlyBalanceService instance;

    public static synchronized MonthlyBalanceService getInstance() {
        if (instance == null) {
            instance = new MonthlyBalanceService();
        }
        return instance;
    }

    public double getMonthBalance(int year, int month) {
        Pair<Long, Long> range = DateUtils.getMonthRange(year, month);
        BillRepository repository = BillRepository.getInstance();
        // Both repository queries take the same start and end from DateUtils.getMonthRange, so
        // they cover the same month.
        return repository.sumCurrentBook(range.first, range.second)
                - repository.getExpenseTotal(range.first, range.second);
    }
}
