/*
 * Carries one account book as an upload body for the server, built from a domain Book by copying
 * its fields one for one. Booleans from the Book become 0/1 integers, and a list overload maps
 * many books in order.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.Book;

import java.util.ArrayList;
import java.util.List;

public class RequestBook {
    public long bookId;
    public long globalId;
    public String bookName;
    public long bookCreate;
    public String bookCover;
    public int bookType;
    public double budget;
    public int isBudgetAlert;
    public int budgetTimeDay; //结算日
    public String bookImage;
    public String currency;
    public String exchange_rate;
    public int isDelete;

    /**
     * Builds a new request from a single Book by reading each getter into the matching public
     * field. Nothing is checked, so a null book throws when its first getter is called.
     */
    public static RequestBook parse(Book book){
        RequestBook requestBook=new RequestBook();
        requestBook.bookId=book.getBookId();
        requestBook.globalId=book.getGlobalId();
        requestBook.bookName=book.getBookName();
        requestBook.bookType=book.getBookType();
        requestBook.bookCreate=book.getBookCreate();
        requestBook.budget=book.getBudget();
        requestBook.isBudgetAlert=book.getIsBudgetAlert();
        requestBook.budgetTimeDay=book.getBudgetTimeDay();
        requestBook.bookCover=book.getBookCover();
        requestBook.bookImage=book.getBookImage();
        requestBook.currency=book.getCurrency();
        requestBook.exchange_rate=book.getExchangeRate();
        // The deletion flag is sent as an int: true becomes 1 and false becomes 0.
        requestBook.isDelete=book.isDel() ? 1 : 0;
        return requestBook;
    }

    /**
     * Maps each book through the single-book parse, keeping list order. An empty list gives an
     * empty result, and a null list throws on iteration.
     */
    public static List<RequestBook> parse(List<Book> books){
        List<RequestBook>result=new ArrayList<>();
        for(Book book:books){
            result.add(parse(book));
        }
        return result;
    }
}
