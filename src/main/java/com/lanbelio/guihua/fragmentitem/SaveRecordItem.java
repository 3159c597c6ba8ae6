/*
 * Renders one saving-record row: the amount, the creation date formatted as year-month-day, and a
 * status text in the colour the record supplies. Clicking the row opens the order details screen
 * with the record that was last bound. init must run before bindData, because ButterKnife.bind
 * fills the three text fields that bindData writes to. bindData also keeps the record, so that
 * goSaveDetails can pass it on.
 */
package com.lanbelio.guihua.fragmentitem;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activity.OrderDetailsActivity;
import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.bean.SaveRecordBean;
import com.lanbelio.guihua.utils.GHSDKStringUtils;

import java.text.SimpleDateFormat;

public class SaveRecordItem extends GHAdapterItem<SaveRecordBean> {

    //储存记录中的数据
    private SaveRecordBean saveRecordBean;
    //左侧数值金额
    TextView tvLeft;
    //日期
    TextView tvCenter;
    //转态
    TextView tvRight;

    @Override
    public int getItemLayout() {
        return R.layout.gh_item_save_record_new;
    }

    @Override
    public void init(View v) {
        // Fills tvLeft, tvCenter and tvRight and wires the row click to goSaveDetails, using ids
        // from the item layout.
        ButterKnife.bind(this, v);
    }

    @Override
    public void bindData(SaveRecordBean savingOrderBean, int position) {
        SimpleDateFormat sdf;
        // Kept so the click handler sends the record of the row as it is currently bound, since an
        // adapter item may be bound again to other data.
        this.saveRecordBean = savingOrderBean;
        //金额
        tvLeft.setText(GHSDKStringUtils.DecimalNumberParse(savingOrderBean.amount + "", 0));
        //日期
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // created_at is parsed as an ISO 8601 text and then printed with only year, month and day,
        // in the device's default time zone.
        tvCenter.setText(sdf.format(GHSDKStringUtils.getDateForISO8601(savingOrderBean.created_at)));
        //转态
        tvRight.setText(savingOrderBean.status_text);
        // status_color must be a colour string that Color.parseColor accepts, such as a "#RRGGBB"
        // value; any other string makes it throw.
        tvRight.setTextColor(Color.parseColor(savingOrderBean.status_color));
    }

    /**
     *
     * 订单详情界面的跳转
     *
     * **/
    public void goSaveDetails(View view) {
        Bundle data = new Bundle();
        // The record travels as a Serializable under the key "orderdetails", so the details screen
        // must read that same key.
        data.putSerializable("orderdetails", saveRecordBean);
        GHHelper.intentTo(OrderDetailsActivity.class, data);
    }
}
