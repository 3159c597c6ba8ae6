/*
 * Renders one row for a saving record that has not yet expired. It reuses the saving-record
 * layout, but its three cells show the amount, the expiration date exactly as received, and the
 * annual profit rate with a percent sign. As with the saving row, init must bind the views before
 * bindData runs. A click sends the last bound record to the order details screen.
 */
package com.lanbelio.guihua.fragmentitem;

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

public class UnexpiredRecordItem extends GHAdapterItem<SaveRecordBean> {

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
        // Same layout as the saving-record row, so the same tv_left, tv_center and tv_right ids
        // and the same clickable container apply.
        return R.layout.gh_item_save_record_new;
    }

    @Override
    public void init(View v) {
        ButterKnife.bind(this, v);
    }

    @Override
    public void bindData(SaveRecordBean saveRecordBean, int position) {
        // Stored so that goSaveDetails can send the record of this row when it is clicked.
        this.saveRecordBean = saveRecordBean;
        //金额
        tvLeft.setText(GHSDKStringUtils.DecimalNumberParse(saveRecordBean.amount + "", 0));
        //日期
        tvCenter.setText(saveRecordBean.expiration_date);
        //转态
        tvRight.setText(saveRecordBean.profit_annual_rate + "%");
    }

    /**
     *
     * 订单详情界面的跳转
     *
     * **/
    public void goSaveDetails(View view) {
        Bundle data = new Bundle();
        // Uses the same "orderdetails" key as the saving row, so one details screen serves both
        // lists.
        data.putSerializable("orderdetails", saveRecordBean);
        GHHelper.intentTo(OrderDetailsActivity.class, data);
    }
}
