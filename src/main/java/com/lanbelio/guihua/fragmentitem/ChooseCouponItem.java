/*
 * Renders one coupon row from a MyCouponBeanApp. bindData shows an optional section title, shows
 * ivChoosed when isUsed is set and shows the value as a yuan deduction or an added rate. It also
 * shows the name, description, product range and validity dates, then picks a bright or dimmed
 * colour set and the ivZheZhao visibility from canUsed. init binds the views through ButterKnife
 * and must run before bindData.
 */
package com.lanbelio.guihua.fragmentitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.mvp.adapter.GHAdapterItem;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.utils.GHSDKStringUtils;

public class ChooseCouponItem extends GHAdapterItem<MyCouponBeanApp> {
    TextView tvTitle;
    RelativeLayout rlTitle;
    ImageView ivZheZhao;
    TextView tvSymbolAdd;
    TextView tvCouponContent;
    TextView tvCouponContentUnit;
    TextView tvCouponName;
    TextView tvCouponDescription;
    TextView tvCouponRange;
    TextView tvCouponValidity;
    RelativeLayout rlCoupon;
    ImageView ivChoosed;

    @Override
    public int getItemLayout() {
        return R.layout.gh_item_coupon;
    }

    @Override
    public void init(View itemView) {
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindData(MyCouponBeanApp myCouponBean, int position) {
        // The title row is hidden whenever isShowTitle is false, so a row never keeps a title from
        // an earlier bind.
        if (myCouponBean.isShowTitle) {
            rlTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(myCouponBean.showTitleContent);
        } else {
            rlTitle.setVisibility(View.GONE);
        }
        // ivChoosed follows isUsed in both directions.
        if(myCouponBean.isUsed) {
            ivChoosed.setVisibility(View.VISIBLE);
        }else{
            ivChoosed.setVisibility(View.GONE);
        }
        // A deduction is shown in yuan with no plus sign. extra_rate is checked afterwards and
        // overrides the text and unit, so a coupon with both shows the rate. If both are zero,
        // the content and unit stay empty and the plus sign stays hidden.
        tvSymbolAdd.setVisibility(View.GONE);
        tvCouponContent.setText("");
        tvCouponContentUnit.setText("");
        // The kind.regulation.benefit chain must be non-null, or this line throws
        // NullPointerException. With deduct_amount 20 and extra_rate 0 the row shows the deduction
        // with gh_yuan. With deduct_amount 20 and extra_rate 1.5 it shows 1.5, "%" and the plus
        // sign.
        if (myCouponBean.kind.regulation.benefit.deduct_amount != 0) {
            tvSymbolAdd.setVisibility(View.GONE);
            tvCouponContent.setText(GHSDKStringUtils.DecimalNumberParse(myCouponBean.kind.regulation.benefit.deduct_amount + "", 0));
            tvCouponContentUnit.setText(GHHelper.getInstance().getString(R.string.gh_yuan));
        }
        if (myCouponBean.kind.regulation.benefit.extra_rate != 0) {
            tvSymbolAdd.setVisibility(View.VISIBLE);
            tvCouponContent.setText(myCouponBean.kind.regulation.benefit.extra_rate + "");
            tvCouponContentUnit.setText("%");
        }
        tvCouponName.setText(myCouponBean.name);
        tvCouponDescription.setText(myCouponBean.kind.display_text);
        tvCouponRange.setText(myCouponBean.display_product_requirement);
        // creation_time and expire_time are ISO 8601 strings that are parsed and then reformatted
        // in medium style. gh_use_coupon_limit takes the start date first and the end date second.
        tvCouponValidity.setText(String.format(GHHelper.getInstance().getString(R.string.gh_use_coupon_limit), GHSDKStringUtils.getStringForMedium(GHSDKStringUtils.getDateForISO8601(myCouponBean.creation_time)),
                GHSDKStringUtils.getStringForMedium(GHSDKStringUtils.getDateForISO8601(myCouponBean.expire_time))));

        L.i("zzz" + myCouponBean.canUsed);
        // Both branches set all six text colours and the ivZheZhao visibility, so nothing carries
        // over from an earlier bind. Unusable coupons get the dimmer colours and show ivZheZhao.
        if (myCouponBean.canUsed) {
            tvCouponContent.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDKFFFFFF));
            tvCouponContentUnit.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDKFFFFFF));
            tvCouponDescription.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK99FFFFFF));
            tvCouponRange.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK99FFFFFF));
            tvCouponValidity.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK99FFFFFF));
            tvSymbolAdd.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK99FFFFFF));
            ivZheZhao.setVisibility(View.GONE);
        } else {
            tvCouponContent.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK40FFFFFF));
            tvCouponContentUnit.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK40FFFFFF));
            tvCouponDescription.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK40FFFFFF));
            tvCouponRange.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK40FFFFFF));
            tvCouponValidity.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK40FFFFFF));
            tvSymbolAdd.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK40FFFFFF));
            ivZheZhao.setVisibility(View.VISIBLE);
        }

    }
}
