/*
 * Holds one book record returned by the server, mirroring the request fields plus an update time.
 */
package com.aldator.timiclient.network.model;

public class ResponseBook extends ResponseBase{
    /**
     * Constant event name for book synchronisation.
     */
    public static final String SyncBookEvent="SyncBookEvent";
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

    public long updateTime;
    /**
     * Transient link to the request this response answers; Java serialization does not write it.
     */
    public transient RequestBook requestBook;
}
