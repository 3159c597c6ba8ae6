package com.aldator.timiclient.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldator.timiclient.R;

/**
 * The views of one record row: its type icon (startView) and its amount (endView), the remark and
 * the picture.
 */
public class RecordViewHolder {
    public final ImageView startView;
    public final TextView endView;
    public final TextView remarkView;
    public final ImageView pictureView;

    public RecordViewHolder(View row) {
        startView = (ImageView) row.findViewById(R.id.iv_record_type);
        endView = (TextView) row.findViewById(R.id.tv_record_money);
        remarkView = (TextView) row.findViewById(R.id.tv_record_remark);
        pictureView = (ImageView) row.findViewById(R.id.iv_record_pic);
    }
}
