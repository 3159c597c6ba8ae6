/*
 * Builds the display model for a product detail screen from either a HoarderProductBean or a
 * WalletProductBean. setProductBaseBean picks the branch by runtime type, then fills header texts
 * and colors, an ordered map of label/value rows, and the buy button's text and background.
 * Strings and colors are read through GHHelper.getInstance(), so GHHelper.with must have run
 * first. Any other ProductBaseBean, and any wallet product whose vendor name is not "sxb", leaves
 * every field untouched.
 */
package com.lanbelio.guihua.bean;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.webservice.apibean.HoarderProductBean;
import com.lanbelio.guihua.webservice.apibean.ProductBaseBean;
import com.lanbelio.guihua.webservice.apibean.WalletProductBean;

import java.io.Serializable;
import java.util.LinkedHashMap;

import org.apache.commons.lang.StringUtils;

public class ProductDescriptionZQOrSXBBean implements Serializable{
    public String title;//标题
    public int titleColor; //标题颜色
    public String leftTitle;//预期年化收益率
    public int lineColor;//分割线颜色
    public String leftTitleContent;
    public String leftTitleContentUnit;//内容数值 单位
    public String rightTitle;//产品期限
    public String rightTitleContent;
    public String rightTitleContentUnit;//内容数值 单位

    /**
     * LinkedHashMap iterates in insertion order, so rows come out in the order they are put; a
     * repeated label overwrites the earlier row in its original position.
     */
    public LinkedHashMap<String,String> productInfoList;//产品其他介绍

    public String descriptionTitle;//产品描述标题
    public String descriptionContent;//产品描述内容

    public String buyStr;//立即购买
    public int buyBgRes;
    /**
     * Set only by the hoarder branch; a wallet product leaves it at its previous value.
     */
    public String bugToast;//点击购买出现的提示

    public ProductBaseBean productBaseBean;

    public void setProductBaseBean(ProductBaseBean b){
        if(b instanceof HoarderProductBean){
            HoarderProductBean hb = (HoarderProductBean)b;
            this.titleColor = GHHelper.getInstance().getResources().getColor(R.color.GHSDKF5A623);
            this.lineColor = GHHelper.getInstance().getResources().getColor(R.color.GHSDK66F5A623);
            this.title = GHHelper.getInstance().getString(R.string.gh_product_introduce);
            this.leftTitle = GHHelper.getInstance().getString(R.string.gh_year_return);
            // The rate is turned into text by string concatenation of the double, so 5.2 appears
            // as "5.2" with no fixed decimal places.
            this.leftTitleContent = hb.annual_rate + "";
            this.leftTitleContentUnit = "%";
            this.rightTitle = GHHelper.getInstance().getString(R.string.gh_product_date);
            // A period value of 90 gives "90" with the period's unit; zero or less shows the
            // withdraw-anytime text and leaves rightTitleContentUnit as it was.
            if(hb.period.value > 0){
                this.rightTitleContent = hb.period.value + "";
                this.rightTitleContentUnit = hb.period.unit;
            }else{
                this.rightTitleContent = GHHelper.getInstance().getString(R.string.gh_current_withdraw_cash_at_any_time);
            }

            this.descriptionTitle = hb.activity_title;
            this.descriptionContent = hb.activity_introduction;
            this.productInfoList = new LinkedHashMap<>();
            this.productInfoList.put(GHHelper.getInstance().getString(R.string.gh_interest_bearing_time),hb.start_date);
            this.productInfoList.put(GHHelper.getInstance().getString(R.string.gh_expected_expiration_date),hb.expect_due_date);
            // The int cast truncates the double, so a min_amount of 100.9 shows as "100元".
            this.productInfoList.put(GHHelper.getInstance().getString(R.string.gh_from_investment_amount),((int)hb.min_amount) + "元");
            this.productInfoList.put(GHHelper.getInstance().getString(R.string.gh_subscription_and_redemption_fees),"0元");
            // The points row is added only when the annotations flag says points are obtained,
            // filling the format string with amount, then points.
            if(hb.annotations.is_points_obtained){
                this.productInfoList.put(GHHelper.getInstance().getString(R.string.gh_pay_get_integral),
                        String.format(GHHelper.getInstance().getString(R.string.gh_integral_number_content),
                                hb.points.amount+"",hb.points.points+""));
            }
            // Skipped for a null or empty URL, so the row is absent rather than blank.
            if(StringUtils.isNotEmpty(hb.intro_url))
                this.productInfoList.put(GHHelper.getInstance().getString(R.string.gh_company_description),hb.intro_url);
            // Only the literal "onsale" status gets the buy-now label and yellow button; any other
            // status, including null, shows the server's text on a gray background.
            if ("onsale".equals(hb.display_status.st)) {
                this.buyStr = GHHelper.getInstance().getString(R.string.gh_buy_now);
                this.buyBgRes = R.drawable.gh_selector_btn_yellow;
            }else{
                this.buyStr = hb.display_status.text;
                this.buyBgRes = R.drawable.gh_shape_btn_gray_pressed;
            }
            this.bugToast = hb.display_status.tip;
            // Keeps the source product alongside the formatted values.
            this.productBaseBean = hb;
        }
        if(b instanceof WalletProductBean){
            WalletProductBean wb = (WalletProductBean) b;
            // Only vendor "sxb" is handled; the check reads b.vendor, which must be non-null.
            if("sxb".equals(b.vendor.name)){
                this.titleColor = GHHelper.getInstance().getResources().getColor(R.color.GHSDK6192B3);
                this.lineColor = GHHelper.getInstance().getResources().getColor(R.color.GHSDK6661923);
                this.title = GHHelper.getInstance().getString(R.string.gh_product_introduce);
                this.leftTitle = GHHelper.getInstance().getString(R.string.gh_today_year_return);
                this.leftTitleContent = wb.annual_rate + "";
                this.leftTitleContentUnit = "%";
                this.rightTitle = GHHelper.getInstance().getString(R.string.gh_product_date);
                if(wb.period.value > 0){
                    this.rightTitleContent = wb.period.value + "";
                    this.rightTitleContentUnit = wb.period.unit;
                }else{
                    this.rightTitleContent = GHHelper.getInstance().getString(R.string.gh_current_withdraw_cash_at_any_time);
                }

                this.descriptionTitle = wb.activity_title;
                this.descriptionContent = wb.activity_introduction;
                this.productInfoList = new LinkedHashMap<>();
                this.productInfoList.put(GHHelper.getInstance().getString(R.string.gh_interest_bearing_time),wb.start_date);
                this.productInfoList.put(GHHelper.getInstance().getString(R.string.gh_first_time_revence),wb.check_benefit_date);
                // max_amount is truncated the same way as the hoarder minimum amount.
                this.productInfoList.put(GHHelper.getInstance().getString(R.string.gh_holding_limit),((int)wb.max_amount) + "元");
                // This row shows a fixed withdraw-by-day text instead of a date from the product.
                this.productInfoList.put(GHHelper.getInstance().getString(R.string.gh_expected_expiration_date),GHHelper.getInstance().getString(R.string.gh_withdrawals_day));
                this.productInfoList.put(GHHelper.getInstance().getString(R.string.gh_withdraw_rule),wb.withdraw_rule);
                if ("onsale".equals(wb.display_status.st)) {//在售
                    this.buyStr = GHHelper.getInstance().getString(R.string.gh_buy_now);
                    this.buyBgRes = R.drawable.gh_selector_btn_blue;
                }else{
                    this.buyStr = wb.display_status.text;
                    this.buyBgRes = R.drawable.gh_shape_btn_gray_pressed;
                }
                this.productBaseBean = wb;
            }
        }
    }
}
