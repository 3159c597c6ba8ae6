/*
 * Copies a Book into a flat object of public fields, for one book or for every book in a list in
 * order. It carries globalId but, unlike the edit request, no bookId.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.Book;

import java.util.ArrayList;
import java.util.List;

public class RequestBookAdd {
    public long globalId;
    public String bookName;
    public int bookType;
    public long bookCreate;
    public double budget;
    public int isBudgetAlert;
    public int budgetTimeDay;

    public String bookCover;
    public String bookImage;

    public String currency;
    public String exchange_rate;

    /**
     * Reads each value once through the Book getters when called. A null book throws
     * NullPointerException at the first getter.
     */
    public static RequestBookAdd parse(Book book) {
        RequestBookAdd rb = new RequestBookAdd();
        rb.globalId = book.getGlobalId();
        rb.bookName = book.getBookName();
        rb.bookType = book.getBookType();
        rb.bookCreate = book.getBookCreate();
        rb.budget = book.getBudget();
        rb.isBudgetAlert = book.getIsBudgetAlert();
        rb.budgetTimeDay = book.getBudgetTimeDay();
        rb.bookCover = book.getBookCover();
        rb.bookImage = book.getBookImage();
        rb.currency = book.getCurrency();
        rb.exchange_rate = book.getExchangeRate();
        return rb;
    }

    /**
     * Builds a new ArrayList with one request per book, in input order, through the single-book
     * parse. An empty list gives an empty result, and a null list throws when the loop starts.
     */
    public static List<RequestBookAdd> parse(List<Book> list) {
        List<RequestBookAdd> rbList = new ArrayList<RequestBookAdd>();
        for (Book b : list) {
            rbList.add(parse(b));
        }
        return rbList;
    }
}
