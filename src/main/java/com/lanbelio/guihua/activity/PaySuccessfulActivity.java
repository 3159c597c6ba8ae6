/*
 * Shows the outcome of a purchase payment from a PaySuccessfulBean that arrives as a serializable
 * intent extra. startPaySuccessfulActivity puts the bean in a bundle, initData reads it back under
 * the same key, and setDataAll picks one of three layouts from the bean's status: success,
 * failure, or anything else treated as still processing. Only on success are the order rows filled
 * in, and each optional row is shown together with its divider line only when its value is
 * present. The back key, finish and confirm all go through goMain, which returns to the main
 * screen once and ignores later calls.
 */
package com.lanbelio.guihua.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.activityiview.PaySuccessfulIView;
import com.lanbelio.guihua.base.mvp.GHABActivity;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.bean.BankCardBeanApp;
import com.lanbelio.guihua.utils.GHSDKStringUtils;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class PaySuccessfulActivity extends GHABActivity implements PaySuccessfulIView {

    /**
     * Serves both as the bundle key in startPaySuccessfulActivity and as the extra name read in
     * initData, so the two stay matched.
     */
    public static final String PAYSUCCESSFULACTIVITY = "PaySuccessfulActivity";

    @Override
    public int actionBarLayoutID() {
        return R.layout.gh_actionbar;
    }

    @Override
    public int layoutId() {
        return R.layout.gh_activity_pay_successful;
    }

    @Override
    public void setActionbarTitle(Object title, int type) {
        super.setActionbarTitle(title, type);
        // The cast throws ClassCastException unless title is a String. type is only forwarded to
        // super.
        tv_title.setText((String) title);
    }

    /**
     * The title is set to the success text first and then overwritten by every branch of
     * setDataAll except the early return for a missing bean.
     */
    @Override
    public void initData(final Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        setActionbarTitle(getResources().getString(R.string.gh_pay_successful),0);

        // Null when no extra was passed; setDataAll then returns at once and the screen keeps its
        // layout defaults apart from the title set above.
        paySuccessfulBean = (PaySuccessfulBean) getIntent().getSerializableExtra(PAYSUCCESSFULACTIVITY);
        setDataAll();
    }

    /**
     * 启动Activity
     */
    public static void startPaySuccessfulActivity(PaySuccessfulBean paySuccessfulBean){
        // Static so a caller needs no activity instance; the receiving side must read the same
        // key, which initData does.
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYSUCCESSFULACTIVITY,paySuccessfulBean);
        GHHelper.intentTo(PaySuccessfulActivity.class,bundle);
    }

    /**
     * 设置年化收益
     * @param r_year_return 年化收益
     */
    @Override
    public void setYearReturnContent(String r_year_return) {
        tv_year_return_content.setText(r_year_return);
    }

    /**
     * 设置支付金额
     * @param r_pay_money 支付金额
     */
    @Override
    public void setPayMoneyContent(String r_pay_money) {
        // setDataAll passes money with the yuan text already appended, so the value given to
        // DecimalNumberParse here is not a bare number.
        tv_pay_money_content.setText(GHSDKStringUtils.DecimalNumberParse(r_pay_money,2));
    }

    /**
     * 设置银行
     * @param r_bank 银行
     */
    @Override
    public void setBankContent(String r_bank) {
        tv_bank_contnet.setText(r_bank);
    }

    /**
     * 设置银行卡号
     * @param r_card_number 银行卡号
     */
    @Override
    public void setCardNumberContent(String r_card_number) {
        // Receives the whole card number, while setBankContent shows only its last four characters
        // next to the bank name.
        tv_card_number_content.setText(r_card_number);
    }


    @Override
    public void setBankPhoneNumberContent(String r_bank_phone_number) {
        tv_bank_phone_number_contnet.setText(r_bank_phone_number);
    }

    @Override
    public void setUseCoupon(String r_coupon) {
        // StringUtils.isEmpty is true for null and for "", so either one hides the coupon row; its
        // divider line is hidden with it so no stray separator remains.
        if(StringUtils.isEmpty(r_coupon)){
            llCoupon.setVisibility(View.GONE);
            vLineCoupon.setVisibility(View.GONE);
        }else{
            llCoupon.setVisibility(View.VISIBLE);
            vLineCoupon.setVisibility(View.VISIBLE);
            tvCouponContnet.setText(r_coupon);
        }
    }

    @Override
    public void setUseRed(String r_red) {
        // Same rule for the red packet row: null or "" hides the row and its line, and any other
        // text shows both.
        if(StringUtils.isEmpty(r_red)){
            llRed.setVisibility(View.GONE);
            vLineRed.setVisibility(View.GONE);
        }else{
            llRed.setVisibility(View.VISIBLE);
            vLineRed.setVisibility(View.VISIBLE);
            tvRedContent.setText(r_red);
        }
    }


    @Override
    public void setExpirationIncomeContent(String r_expiration_income) {
        // The unit is appended by string concatenation, so a null expectedMoney would be shown as
        // the text null followed by the unit.
        tvExpirationIncomeContent.setText(r_expiration_income+getString(R.string.gh_yuan));
    }

    @Override
    public void setGetIntegral(String r_get_integral) {
        tvGetIntegralContnet.setText(r_get_integral);
    }


    /**
     * An overload taking a View, separate from Activity.finish(); it leaves through goMain like
     * the back key.
     */
    public void finish(View view){
        goMain();
    }

    /**
     * Same exit as finish and the back key, so whichever runs first does the navigation and the
     * others do nothing.
     */
    public void confirm(View view){
        goMain();
    }

    /**
     * 将数据设置
     */
    private void setDataAll(){

        // With no bean, the status branches below never run.
        if(paySuccessfulBean == null){
            return;
        }

        // A switch on a null String throws NullPointerException, so null is replaced first;
        // "unknow" matches no case and lands in the processing branch. The replacement is written
        // back into the bean.
        paySuccessfulBean.status = paySuccessfulBean.status == null ? "unknow" : paySuccessfulBean.status;
        switch (paySuccessfulBean.status){

            case "success":  //购买成功

                // Only this branch shows the order block; the other two hide it.
                rl_payorder.setVisibility(View.VISIBLE);
                iv_successful.setImageResource(R.drawable.gh_succeed_icon);
                tv_your_are_pay_successful.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDK6BAC25));
                tv_your_are_pay_successful.setText(GHHelper.getInstance().getString(R.string.gh_your_are_pay_successful));
                tv_title.setText(GHHelper.getInstance().getString(R.string.gh_pay_successful));

                String productFluctuation = paySuccessfulBean.buyTime;
                // buyTimeUnit must be non-null here, because switching on null throws. Only
                // "month" chooses the month text; any other unit, such as "day" or "week", chooses
                // the day text. Example: buyTime "30" with unit "day" gives "30" followed by the
                // day string.
                switch (paySuccessfulBean.buyTimeUnit){
                    case "day":
                        productFluctuation += GHHelper.getInstance().getString(R.string.gh_day);
                        break;
                    case "month":
                        productFluctuation += GHHelper.getInstance().getString(R.string.gh_each_month);
                        break;
                    default:
                        productFluctuation += GHHelper.getInstance().getString(R.string.gh_day);
                        break;
                }
                // Example: yearReturn "4.5" with productFluctuation "30" plus the day text gives
                // "4.5%(30" plus the day text plus ")".
                setYearReturnContent(paySuccessfulBean.yearReturn + "%" + "(" + productFluctuation + ")");

                setPayMoneyContent(paySuccessfulBean.money+getString(R.string.gh_yuan));
                // Only the last four characters are kept, and only when the number has at least
                // four. "6222021234567890" gives "7890"; "1234" gives "1234". bankCard and bankCardNum
                // must be non-null in this branch.
                String bankCardTail = paySuccessfulBean.bankCard.bankCardNum.length()>=4?paySuccessfulBean.bankCard.bankCardNum.substring(paySuccessfulBean.bankCard.bankCardNum.length()-4):"";
                setBankContent(paySuccessfulBean.bankCard.bankName+"("+bankCardTail+")");
                setCardNumberContent(paySuccessfulBean.bankCard.bankCardNum);
                setBankPhoneNumberContent(paySuccessfulBean.bankCard.mobile_phone);

                setExpirationIncomeContent(paySuccessfulBean.expectedMoney);

                // A missing value reaches setUseCoupon as null, which hides the coupon row and its
                // line.
                if(paySuccessfulBean != null&&paySuccessfulBean.display_coupon_benefit != null){
                    setUseCoupon(paySuccessfulBean.display_coupon_benefit);
                }else{
                    setUseCoupon(null);
                }

                if(paySuccessfulBean != null&&paySuccessfulBean.display_redpacket_amount != null){
                    setUseRed(paySuccessfulBean.display_redpacket_amount);
                }else{
                    setUseRed(null);
                }

                // The welfare, confirmation time and expiry rows below follow one rule: the row
                // and its divider are visible only when the text is non-empty, and they are hidden
                // again otherwise.
                if(StringUtils.isNotEmpty(paySuccessfulBean.activity_type)){
                    llWelfareActivities.setVisibility(View.VISIBLE);
                    vLineWelfareActivities.setVisibility(View.VISIBLE);
                    tvWelfareActivitiesContent.setText(paySuccessfulBean.activity_type);
                }else{
                    llWelfareActivities.setVisibility(View.GONE);
                    vLineWelfareActivities.setVisibility(View.GONE);
                }

                if(StringUtils.isNotEmpty(paySuccessfulBean.confirmation_time)){
                    llConfirmationTime.setVisibility(View.VISIBLE);
                    vLineConfirmationTime.setVisibility(View.VISIBLE);
                    tv_confirmation_time_content.setText(paySuccessfulBean.confirmation_time);
                }else{
                    llConfirmationTime.setVisibility(View.GONE);
                    vLineConfirmationTime.setVisibility(View.GONE);
                }
                if(StringUtils.isNotEmpty(paySuccessfulBean.expiration_date)){
                    llExpirationDate.setVisibility(View.VISIBLE);
                    vLineExpirationDate.setVisibility(View.VISIBLE);
                    tv_expiration_date_content.setText(paySuccessfulBean.expiration_date);
                }else{
                    llExpirationDate.setVisibility(View.GONE);
                    vLineExpirationDate.setVisibility(View.GONE);
                }
                // Only the sign of the number is checked; the text shown is newComerDeductionDesc.
                // A value of 0, which is the default for a double, or any negative value hides the
                // row.
                if(paySuccessfulBean.newComerDeduction > 0){
                    llFirstDeductible.setVisibility(View.VISIBLE);
                    tvFirstDeductibleContent.setText(paySuccessfulBean.newComerDeductionDesc);
                    vFirstDeductible.setVisibility(View.VISIBLE);
                }else{
                    llFirstDeductible.setVisibility(View.GONE);
                    vFirstDeductible.setVisibility(View.GONE);
                }

                // Passed as is; a null points value gives the TextView null, with no unit added.
                setGetIntegral(paySuccessfulBean.points);




                break;
            // Failure changes only the icon, the colour and text of the message, and the title;
            // the order rows keep whatever they held before, hidden inside rl_payorder.
            case "failure":  //失败
                rl_payorder.setVisibility(View.GONE);
                iv_successful.setImageResource(R.drawable.gh_wrong_icon);
                tv_your_are_pay_successful.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDKDB4E4E));
                tv_your_are_pay_successful.setText(GHHelper.getInstance().getString(R.string.gh_your_are_pay_failure));
                tv_title.setText(GHHelper.getInstance().getString(R.string.gh_pay_failure));

                break;
            // Covers any status other than "success" and "failure", including the "unknow" put in
            // place of null above.
            default:  //处理中
                rl_payorder.setVisibility(View.GONE);
                iv_successful.setImageResource(R.drawable.gh_wait_icon);
                tv_your_are_pay_successful.setTextColor(GHHelper.getInstance().getResources().getColor(R.color.GHSDKFFB04B));
                tv_your_are_pay_successful.setText(GHHelper.getInstance().getString(R.string.gh_your_are_paying));
                tv_title.setText(GHHelper.getInstance().getString(R.string.gh_pay_paying));
                break;
        }
    }

    /**
     * Becomes true on the first goMain call and never goes back, so the return to main runs at
     * most once per instance.
     */
    private boolean isShowMain = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so default back navigation does not also run.
        // Other keys return false and are not passed to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK){//点击返回键
            goMain();
            return true;
        }else{
            return false;
        }
    }

    /**
     * The lock and the flag together let only the first of back, finish or confirm pop the
     * activities, even when two arrive close together.
     */
    private synchronized void goMain(){
        if(!isShowMain){
            GHHelper.getScreenHelper().popAllActiviryExceptMain(null);
        }
        isShowMain = true;
    }

    /**
     * 要展示的数据
     */
    public static class PaySuccessfulBean implements Serializable{
        /**
         * Only status is read on every path; all other fields are read only when status is
         * "success", and there bankCard, its bankCardNum and buyTimeUnit must be non-null.
         */
        public String yearReturn;   //年化收益
        public String money;  //支付金额
        public BankCardBeanApp bankCard; //银行
        public String display_coupon_benefit; //使用优惠券
        public String display_redpacket_amount; //使用现金红包
        public String expectedMoney;  //预期收益
        public String buyTime;    //购买时间 天/月
        public String buyTimeUnit; //购买时间 单位
        public String activity_type; //福利活动
        public String confirmation_time; //份额确认时间
        public String expiration_date; //到期起息时间
        public String points; //获得积分
        /**
         * "success" and "failure" select their own branches; any other value, or null, shows the
         * processing state.
         */
        public String status; //支付状态:success(成功)
        public String newComerDeductionDesc;
        /**
         * Compared only against zero to decide whether newComerDeductionDesc is shown.
         */
        public double newComerDeduction;
    }

    /**
     * 支付成功的数据
     */
    private PaySuccessfulBean paySuccessfulBean;
    /**
     * 交易成功或失败
     */
    @BindView(R.id.iv_successful)
    ImageView iv_successful;
    /**
     * 暖心提示
     */
    @BindView(R.id.tv_your_are_pay_successful)
    TextView tv_your_are_pay_successful;
    /**
     * Title
     */
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * layout 订单
     */
    @BindView(R.id.rl_payorder)
    RelativeLayout rl_payorder;
    /**
     * 年化收益
     */
    @BindView(R.id.tv_year_return_content)
    TextView tv_year_return_content;
    /**
     * 支付金额
     */
    @BindView(R.id.tv_pay_money_content)
    TextView tv_pay_money_content;
    /**
     * 银行卡所属银行
     */
    @BindView(R.id.tv_bank_contnet)
    TextView tv_bank_contnet;
    /**
     * 银行卡号
     */
    @BindView(R.id.tv_card_number_content)
    TextView tv_card_number_content;
    /**
     * 银行卡预留电话
     */
    @BindView(R.id.tv_bank_phone_number_contnet)
    TextView tv_bank_phone_number_contnet;
    /**
     * llCoupon and vLineCoupon are always shown or hidden together by setUseCoupon.
     */
    @BindView(R.id.ll_coupon)
    LinearLayout llCoupon;
    @BindView(R.id.v_line_coupon)
    View vLineCoupon;
    /**
     * 优惠券
     */
    @BindView(R.id.tv_coupon_contnet)
    TextView tvCouponContnet;
    /**
     * 现金红包
     */
    @BindView(R.id.ll_red)
    LinearLayout llRed;
    /**
     * Toggled together with llRed in setUseRed.
     */
    @BindView(R.id.v_line_red)
    View vLineRed;
    @BindView(R.id.tv_red_content)
    TextView tvRedContent;
    /**
     * 积分
     */
    @BindView(R.id.tv_get_integral_contnet)
    TextView tvGetIntegralContnet;
    /**
     * 到期预计收益
     */
    @BindView(R.id.tv_expiration_income_content)
    TextView tvExpirationIncomeContent;
    /**
     * 福利活动
     */
    @BindView(R.id.ll_welfare_activities)
    LinearLayout llWelfareActivities;
    /**
     * Shown or hidden with llWelfareActivities according to activity_type.
     */
    @BindView(R.id.v_line_welfare_activities)
    View vLineWelfareActivities;
    @BindView(R.id.tv_welfare_activities_content)
    TextView tvWelfareActivitiesContent;
    /**
     * 份额确认时间
     */
    @BindView(R.id.ll_confirmation_time)
    LinearLayout llConfirmationTime;
    /**
     * Follows llConfirmationTime, which depends on confirmation_time.
     */
    @BindView(R.id.v_line_confirmation_time)
    View vLineConfirmationTime;
    @BindView(R.id.tv_confirmation_time_content)
    TextView tv_confirmation_time_content;

    /**
     * llExpirationDate and its line depend on expiration_date being non-empty.
     */
    @BindView(R.id.ll_expiration_date)
    LinearLayout llExpirationDate;
    @BindView(R.id.v_line_expiration_date)
    View vLineExpirationDate;
    @BindView(R.id.tv_expiration_date_content)
    TextView tv_expiration_date_content;

    /**
     * 首次减免收益
     */

    @BindView(R.id.ll_first_deductible)
    LinearLayout llFirstDeductible;
    /**
     * Holds newComerDeductionDesc; it is set only when newComerDeduction is positive.
     */
    @BindView(R.id.tv_first_deductible_content)
    TextView tvFirstDeductibleContent;
    /**
     * Hidden whenever llFirstDeductible is hidden.
     */
    @BindView(R.id.v_line_first_deductible)
    View vFirstDeductible;

}
