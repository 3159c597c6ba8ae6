/*
 * Copies a Book, including its bookId, into a flat object of public fields, for one book or for
 * each book in a list in order. It matches the add request field for field and only adds bookId.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.Book;

import java.util.ArrayList;
import java.util.List;

public class RequestBookEdit {
    public long globalId;
    public long bookId;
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
     * Each value is read once through the Book getters, so later changes to the book do not reach
     * the primitive fields copied here.
     */
    public static RequestBookEdit parse(Book book) {
        RequestBookEdit rb = new RequestBookEdit();
        rb.globalId = book.getGlobalId();
        rb.bookId = book.getBookId();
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
     * Delegates each element to the single-book parse and returns a new list of the same size and
     * order. An empty input gives an empty list.
     */
    public static List<RequestBookEdit> parse(List<Book> list) {
        List<RequestBookEdit> rbList = new ArrayList<>();
        for (Book b : list) {
            rbList.add(parse(b));
        }
        return rbList;
    }
}
