/*
 * Holds the item lists for add, edit and delete, next to the reply: added-item entries and two
 * flags.
 */
package com.aldator.timiclient.network.model;

import com.aldator.timiclient.domain.BookItem;

import java.util.List;

public class ResponseItemOp extends ResponseBase {
    public List<BookItem> requestAddList;
    public List<BookItem> requestEditList;
    public List<Long> requestDelList;

    public List<ResponseItem> add;
    public boolean edit;
    public boolean del;
}
