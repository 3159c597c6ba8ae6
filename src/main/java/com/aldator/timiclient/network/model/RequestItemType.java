package com.aldator.timiclient.network.model;

/**
 * post to server body model
 */
public class RequestItemType {

    /**
     * typeValue, selected and hasRenamed are int flags sent as 0 or 1.
     */
    public String typeAlias;
    //type =1流入类型，type=0流出类型
    public int typeValue;

    //selected=1 表示被选中
    public int selected;

    //hasRenamed=1 表示更改了名字
    public int hasRenamed;

}
