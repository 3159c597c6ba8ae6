/*
 * Exposes an array to a wheel picker and appends a date unit to each label. unitIndex 0, 1 or 2
 * selects 年, 月 or 日 (year, month, day); for example, item 12 with index 1 shows "12月".
 */
package app.ui.widget;

import com.aldator.timiclient.ui.view.WheelAdapter;

public class WheelArrayAdapter<T> implements WheelAdapter {

    public static final String[] DATE_UNITS = {"年", "月", "日"};
    public T[] items;
    public int maxLength;
    public int unitIndex = 0;

    public WheelArrayAdapter(T[] items, int maxLength) {
        this.items = items;
        this.maxLength = maxLength;
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < items.length) {
            return items[index].toString() + DATE_UNITS[unitIndex];
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return maxLength;
    }

    /**
     * Sets maxLength to -1. A unitIndex outside 0 to 2 makes getItem throw.
     */
    public WheelArrayAdapter(int unitIndex, T[] items) {
        this(items, -1);
        this.unitIndex = unitIndex;
    }
}
