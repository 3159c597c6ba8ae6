/*
 * One page of synced books and items; end and time accompany the page.
 */
package com.aldator.timiclient.network.model;

import java.util.List;

public class ResponseBookItem extends ResponseBase{
    public List<ResponseBook> book;
    public List<ResponseItem> item;
    public boolean end;
    public long time;
}
