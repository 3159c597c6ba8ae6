/*
 * Shows the payable cards as single-choice rows, each labelled with the bank name and the last
 * four card digits from PayUtils. The chosen index lives only here: selectItem stores it and
 * redraws, getView ticks the matching row, and getSelectedItem maps it back to an item.
 */
package com.chinaums.pppay.view.customadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.util.PayUtils;

import java.util.ArrayList;

/**
 * Single-choice rows of the cards to pay a POS offer with.
 */
public class UserPayItemInfoAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<UserPayItemInfo> items;
    /**
     * -1 means nothing is chosen; an index past the list's end also makes getSelectedItem return
     * null.
     */
    private int selected = -1;

    public UserPayItemInfoAdapter(Context context, ArrayList<UserPayItemInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void selectItem(int position) {
        selected = position;
        // Redraws the visible rows so the old tick is cleared and the new one is set.
        notifyDataSetChanged();
    }

    /** The chosen row, or null. */
    public UserPayItemInfo getSelectedItem() {
        return selected >= 0 && selected < items.size() ? items.get(selected) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        UserPayItemInfo item = items.get(position);
        view.setText(item.bankName + " " + PayUtils.getLastFourDigits(item.cardNum));
        // Set on every call, because a recycled row may still carry another position's tick.
        view.setChecked(position == selected);
        return view;
    }
}
