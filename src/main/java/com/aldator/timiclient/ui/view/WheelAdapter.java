package com.aldator.timiclient.ui.view;

/**
 * Supplies a wheel's strings by index, their count and the longest item length.
 */
public interface WheelAdapter {

    /**
     * 获取条目数量
     *
     * @return the items count
     */
    public int getItemsCount();

    /**
     * 获取给定index的条目
     *
     * @param index the item index
     * @return the item
     */
    public String getItem(int index);

    /**
     * 获取item条目的最大长度
     *
     * @return the maximum length
     */
    public int getMaximumLength();
}
