package com.aldator.timiclient.ui.view;

/**
 * Told by an {@link XListView}: pulled down far enough to refresh, or let go short of it (back to
 * the given row).
 */
public interface XListViewListener {
    void onRefresh();

    void selectItem(int position);
}
