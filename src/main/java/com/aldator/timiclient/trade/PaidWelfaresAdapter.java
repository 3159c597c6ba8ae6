/*
 * Binds the flattened welfare list and the membership row by view type: 100 for the membership
 * container, 0 for a group header, and 2 and 6 for two kinds of welfare entry. Header and entry
 * taps are registered as child clicks for the listener in PaidServiceActivity. The membership row
 * hosts a nested RecyclerView with a PaidVipAdapter, whose price and renew taps open the payment
 * dialog from here.
 */
package com.aldator.timiclient.trade;

import android.app.Dialog;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.aldator.timiclient.R;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.network.model.ResponseStoreProducts;
import com.aldator.timiclient.network.model.ResponseStoreWelfares;
import com.aldator.timiclient.ui.view.PayAdBlockDialog;

import app.common.stats.EventReporter;
import app.ads.UserSession;
import app.common.ImageUtils2;

import java.util.List;

public class PaidWelfaresAdapter extends BaseMultiItemQuickAdapter<ResponseStoreWelfares, BaseViewHolder> {

    public PaidWelfaresAdapter(@Nullable List<ResponseStoreWelfares> data) {
        super(data);
        addItemType(100, R.layout.item_service_mall_vip_container);// 订阅列表
        addItemType(0, R.layout.item_service_mall_group);// 群组
        addItemType(2, R.layout.item_service_mall_college);// 学院
        addItemType(6, R.layout.item_paid_welfares);// 福利部分

    }

    @Override
    public void convert(BaseViewHolder helper, ResponseStoreWelfares item) {
        switch (helper.getItemViewType()) {
            case 0:// group
                // The more view is shown only when the header has a link, the link the activity
                // opens when it is tapped.
                helper.addOnClickListener(R.id.tv_group_more)
                        .setText(R.id.tv_group_name, item.title)
                        .setText(R.id.tv_group_desc, item.desc)
                        .setVisible(R.id.tv_group_more, !TextUtils.isEmpty(item.link));
                break;
            case 2:// 学院
                helper.addOnClickListener(R.id.item);
                // Reads item.item, which covertData sets on every entry it builds below a header.
                ImageUtils2.loadImage((android.widget.ImageView) helper.getView(R.id.iv_img), item.item.pic);
                break;
            case 6:
                // The new badge follows isNewer, set by setWelfaresData and cleared by the
                // activity on tap; the action text shows only when there is action text and no
                // picture.
                helper.addOnClickListener(R.id.item)
                        .setText(R.id.tv_welfare_name, item.item.title)
                        .setGone(R.id.iv_newer, item.isNewer)
                        .setText(R.id.tv_welfare_action, item.item.action)
                        .setText(R.id.tv_welfare_intro, item.item.intro)
                        .setGone(R.id.tv_welfare_action, !TextUtils.isEmpty(item.item.action) && TextUtils.isEmpty(item.item.pic));
                // An entry with a picture shows and loads it; one without hides the picture view,
                // since a recycled holder may still show an earlier picture.
                if (!TextUtils.isEmpty(item.item.pic)) {
                    helper.setGone(R.id.iv_pic, true);
                    ImageUtils2.loadImage((ImageView) helper.getView(R.id.iv_pic), item.item.pic);
                } else {
                    helper.setGone(R.id.iv_pic, false);
                }

                break;
            case 100:
                helper.addOnClickListener(R.id.item);
                RecyclerView vip_list = helper.getView(R.id.rv_vips);
                // Holders are reused: when the nested list already has an adapter only its data is
                // swapped, so the touch listener below is attached once per nested RecyclerView.
                if (vip_list.getAdapter() != null) {
                    ((BaseQuickAdapter) vip_list.getAdapter()).setNewData(item.products);
                } else {
                    vip_list.addOnItemTouchListener(new OnItemClickListener() {
                        @Override
                        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        }

                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            ResponseStoreProducts data = (ResponseStoreProducts) adapter.getItem(position);
                            switch (view.getId()) {
                                case R.id.tv_product_month:
                                    // Opening a subscription needs a login; logged-out users go to
                                    // LoginActivity with action 5, with no dialog and no report.
                                    if (!UserSession.getInstance().isLoggedIn()) {
                                        LoginActivity.invokeWithAction(vip_list.getContext(), 5);
                                        return;
                                    }
                                    Dialog subscribeDialog = new PayAdBlockDialog(vip_list.getContext(), data);
                                    subscribeDialog.show();

                                    EventReporter.reportStoreServicePurchase(vip_list.getContext(), "开通", data.product_id + "", data.product_name, null);
                                    break;
                                case R.id.tv_renew:
                                    // Renewal opens the same PayAdBlockDialog for the tapped
                                    // product with no login check, and reports the "续费" action
                                    // instead of "开通".
                                    Dialog renewDialog = new PayAdBlockDialog(vip_list.getContext(), data);
                                    EventReporter.reportStoreServicePurchase(vip_list.getContext(), "续费", data.product_id + "", data.product_name, null);
                                    renewDialog.show();
                                    break;
                            }
                        }
                    });
                    // Set after the listener, with the row's products list as the first data.
                    vip_list.setAdapter(new PaidVipAdapter(item.products));
                }
                break;

        }
    }
}
