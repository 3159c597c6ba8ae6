/*
 * Renders each membership product inside the membership row of PaidWelfaresAdapter, in one of two
 * layouts chosen by view type: 0 for an offer not yet bought, 1 for a purchase. The price and
 * renew views are registered as child clicks, which the listener set up in PaidWelfaresAdapter
 * handles.
 */
package com.aldator.timiclient.trade;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.network.model.ResponseStoreProducts;

import app.common.DateUtils;

import java.util.List;

public class PaidVipAdapter extends BaseMultiItemQuickAdapter<ResponseStoreProducts, BaseViewHolder> {


    public PaidVipAdapter(@Nullable List<ResponseStoreProducts> data) {
        super(data);
        addItemType(0, R.layout.item_service_vip_product);// 未订阅
        addItemType(1, R.layout.item_service_vip_purchases);// 已订阅

    }

    @Override
    public void convert(BaseViewHolder helper, ResponseStoreProducts item) {
        switch (helper.getItemViewType()) {
            case 0:
                setProductState(helper, item);
                break;
            case 1:
                setPurchasesState(helper, item);
                break;
        }
    }

    public void setProductState(BaseViewHolder helper, ResponseStoreProducts item) {
        // Prices arrive in hundredths: a product_month_discount of 1200 shows "12.0元起".
        helper.setText(R.id.tv_product_name, item.product_name)
                .setText(R.id.tv_product_intro, item.product_intro)
                .setText(R.id.tv_product_month, item.product_month_discount / 100.0 + "元起")
                .addOnClickListener(R.id.tv_product_month);
    }

    public void setPurchasesState(BaseViewHolder helper, ResponseStoreProducts item) {
        helper.setText(R.id.tv_paid_name, item.product_name)
                .setText(R.id.tv_paid_intro, item.product_intro)
                .addOnClickListener(R.id.tv_renew);

        // The validity block is styled through its selected and activated states: expired
        // purchases are activated, others selected.
        View startView = helper.getView(R.id.ll_volid_time);

        // Expired means a non-zero expire_time earlier than TimiApplication.serverTime, so an
        // expire_time of 0 never takes this branch.
        if(TimiApplication.serverTime > item.expire_time && item.expire_time != 0) {
            startView.setSelected(false);
            startView.setActivated(true);
            helper.setVisible(R.id.tv_renew,true)
                    .setText(R.id.tv_time_limit, "限时优惠")
                    .setTextColor(R.id.tv_time_limit, 0xFFA8A8B7)
                    .setText(R.id.tv_volid_time, "服务已到期，续费重新开通");
        } else {
            startView.setSelected(true);
            startView.setActivated(false);
            helper.setVisible(R.id.tv_renew,true)
                    .setText(R.id.tv_time_limit, "限时优惠")
                    .setTextColor(R.id.tv_time_limit, 0xFFA8A8B7);
            // A non-zero expire_time that has not passed shows its date; 0 falls through to the
            // expired text unless the check below overrides it.
            if(item.expire_time != 0) {
                helper.setText(R.id.tv_volid_time, String.format("%s到期，续费后有效期顺延", DateUtils.formatMillis(item.expire_time, "yyyy.MM.dd HH:mm:ss")));
            } else {
                helper.setText(R.id.tv_volid_time, "服务已到期，续费重新开通");
            }
        }
        // Runs last so it overwrites either branch above: a purchased product with expire_time 0
        // is shown as a lifetime card, with the renew view gone and the lifetime text in the
        // second color.
        if(item.is_purchased() && item.expire_time == 0) {
            startView.setSelected(true);
            startView.setActivated(false);
            helper.setGone(R.id.tv_renew,false)
                    .setText(R.id.tv_time_limit, "已购买终身卡")
                    .setTextColor(R.id.tv_time_limit, 0xFFD5B36F)
                    .setText(R.id.tv_volid_time, "终身卡生效中，永久去广告");
        }
    }
}
