package com.aldator.timiclient.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldator.timiclient.R;

/**
 * The views of one category cell of the old category grids, kept as the cell's tag.
 */
public class ConsumeTypeHolder {
    public final ImageView icon;
    public final TextView name;
    /** Visible when the category is selected. */
    public final View checkMark;

    public ConsumeTypeHolder(View cell) {
        icon = (ImageView) cell.findViewById(R.id.consume_type_icon);
        name = (TextView) cell.findViewById(R.id.consume_type_name);
        checkMark = cell.findViewById(R.id.consume_type_check);
        cell.setTag(this);
    }
}
