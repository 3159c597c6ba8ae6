/*
 * Renders each purchase record into the item layout, showing its name, status text, formatted
 * price and purchase date.
 */
package com.aldator.timiclient.trade;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldator.timiclient.R;
import com.aldator.timiclient.network.model.ResponseStoreRecord;

import app.common.DateUtils;

import java.util.List;

public class PaidRecordAdapter extends BaseQuickAdapter<ResponseStoreRecord, BaseViewHolder> {

    public PaidRecordAdapter(@Nullable List<ResponseStoreRecord> data) {
        super(R.layout.item_paid_record, data);
    }

    @Override
    public void convert(BaseViewHolder holder, ResponseStoreRecord item) {

        // Credit payments show the credit price with the credit suffix; any other channel shows
        // the order price to two decimals with the yuan suffix, so 12.5 becomes "12.50元".
        String credits = TextUtils.equals("credits", item.pay_channel) ? String.format("%s她币", item.getOrder_credit_price()) : String.format("%s元", String.format("%.2f", item.getOrder_price()));

        // Only status 1 sets the selected state. For the label, 1 reads as success, 3 as refunded,
        // and every other value as failed.
        holder.getView(R.id.tv_state).setSelected(item.order_status == 1);

        holder
                .setText(R.id.tv_name, item.order_name)
                .setText(R.id.tv_state, item.order_status == 1 ? "支付成功" : item.order_status == 3 ? "已退款" : "支付失败")
                .setText(R.id.tv_amount ,credits)
                .setText(R.id.tv_date, String.format("购买日期%s", DateUtils.formatMillis(item.create_time, "yyyy.MM.dd")));


    }
}
