/*
 * Holds the book lists for add, edit and delete, next to the reply: added-book entries and edit
 * and delete flags.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.Book;

import java.util.List;

public class ResponseBookOp extends ResponseBase {
    public List<Book> requestAddList;
    public List<Book> requestEditList;
    public List<Long> requestDelList;

    public List<ResponseBook> add;
    public boolean edit;
    public boolean del;
}
