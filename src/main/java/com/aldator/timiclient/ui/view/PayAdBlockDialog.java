/*
 * Shows a full-screen purchase dialog for one store product with three plan cards, month, year and
 * three-year, and starts payment through Alipay, WeChat or credits. The selected card is the only
 * plan state: its selected flag drives the card heights, the validity date and credit label set by
 * setVolidTime, and the plan key sent to the server, which is month, year or otherwise year3.
 * Credit payments are settled in their own server callback; onEvent, subscribed on the default
 * EventBus from onCreate until dismiss, treats a PayEvent with result 1 as success. Both routes
 * end in paySuccess, which opens the result screen with the date last computed by setVolidTime.
 */
package com.aldator.timiclient.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanbelio.android.DensityUtils;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.network.model.ResponseStoreProducts;
import com.aldator.timiclient.trade.PaidResultActivity;
import com.aldator.timiclient.ui.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import de.greenrobot.event.EventBus;

import app.common.stats.EventReporter;
import app.event.PayEvent;
import app.net.callback.EmptyResultSubscriber;
import app.ads.UserSession;
import app.common.AlipayPayer;
import app.common.DateUtils;
import app.common.LoadingDialogs;
import app.common.WebUtils;
import app.network.TimiApiClient;

import java.net.URLDecoder;
import java.util.Map;

public class PayAdBlockDialog extends Dialog {
    @BindView(R.id.ll_year)
    public LinearLayout llYear;
    @BindView(R.id.ll_month)
    public LinearLayout llMonth;
    @BindView(R.id.ll_lifelong)
    public  LinearLayout ll_lifelong;
    @BindView(R.id.rl_container)
    public RelativeLayout rlContainer;
    @BindView(R.id.fl_close)
    public FrameLayout flClose;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_intro)
    public TextView tvIntro;
    @BindView(R.id.tv_month_name)
    public TextView tvMonthName;
    @BindView(R.id.tv_month_discount)
    public TextView tvMonthDiscount;
    @BindView(R.id.tv_month_num)
    public TextView tvMonthNum;
    @BindView(R.id.tv_month_price)
    public TextView tvMonthPrice;

    @BindView(R.id.tv_year_name)
    public TextView tvYearName;
    @BindView(R.id.tv_year_discount)
    public TextView tvYearDiscount;
    @BindView(R.id.tv_year_num)
    public TextView tvYearNum;
    @BindView(R.id.tv_year_price)
    public TextView tvYearPrice;
    @BindView(R.id.tv_lifelong_price)
    public TextView tv_lifelong_price;
    @BindView(R.id.tv_lifelong_name)
    public TextView tv_lifelong_name;
    @BindView(R.id.tv_lifelong_discount)
    public TextView tv_lifelong_discount;
    @BindView(R.id.tv_lifelong_num)
    public TextView tv_lifelong_num;

    @BindView(R.id.tv_credit)
    public TextView tvCredit;
    @BindView(R.id.tv_pay_agreement)
    public TextView tvPayAgreement;

    @BindView(R.id.tv_validity_time)
    public TextView tvValidityTime;


    /**
     * Product given at construction; every price, label and order request reads from it.
     */
    private final ResponseStoreProducts mProduct;
    private final Context mContext;

    public PayAdBlockDialog(@NonNull Context context, @NonNull ResponseStoreProducts product) {
        super(context, R.style.DialogStyle);
        this.mContext = context;
        this.mProduct = product;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, which otherwise throws;
        // ButterKnife.bind must follow setContentView so the annotated views exist to bind.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_adblock);
        ButterKnife.bind(this);
        Window dialogWindow = this.getWindow();
        // Zero turns off the window's enter and exit animations; the MATCH_PARENT width and height
        // make the dialog cover the whole screen.
        dialogWindow.setWindowAnimations(0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        //注册事件
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Unregisters on every dismiss, including the one at the end of paySuccess, so a PayEvent
     * posted after closing no longer reaches onEvent.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each card tap clears the other two flags before selecting its own card, because
     * changeCardHeight and setVolidTime read the flags and the pay methods derive the plan key
     * from them: month first, then year, else year3.
     */
    @OnClick({R.id.fl_close, R.id.rl_container, R.id.ll_month, R.id.ll_year, R.id.tv_pay, R.id.tv_credits, R.id.iv_wxpay, R.id.tv_pay_agreement, R.id.ll_lifelong})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_close:
            case R.id.rl_container:
                dismiss();
                break;
            case R.id.ll_month:
                llYear.setSelected(false);
                ll_lifelong.setSelected(false);
                llMonth.setSelected(true);
                changeCardHeight();
                setVolidTime(0,mProduct.product_month_extension);
                break;
            case R.id.ll_year:
                llMonth.setSelected(false);
                ll_lifelong.setSelected(false);
                llYear.setSelected(true);
                changeCardHeight();
                setVolidTime(1,mProduct.product_year_extension);
                break;
            case R.id.ll_lifelong:
                llMonth.setSelected(false);
                llYear.setSelected(false);
                ll_lifelong.setSelected(true);
                changeCardHeight();
                setVolidTime(2,mProduct.product_3year_extension);
                break;
            // The pay button takes the Alipay route through getPayInfo and reports the attempt
            // with the product id, name and the same plan key.
            case R.id.tv_pay:
                if (mProduct != null) {
                    getPayInfo();
                    EventReporter.reportStoreServicePurchase(mContext, "支付", "" + mProduct.product_id, mProduct.product_name,
                            llMonth.isSelected() ? "month" : llYear.isSelected() ? "year" : "year3");
                }
                break;
            case R.id.tv_credits:
                creditPay();
                break;
            case R.id.tv_pay_agreement:
                TimiRouter.openUrl(mContext, "https://www.members-site.example/mobile/privacy/members.html");
                break;
            case R.id.iv_wxpay:
                if (mProduct != null) {
                    wxPay();
                }
                break;
        }
    }

    /**
     * Resets all three cards to 130 dp, then raises the selected one to 140 dp; when no card is
     * selected, the else branch enlarges the three-year card.
     */
    private void changeCardHeight() {
        ViewGroup.LayoutParams layoutParams = llMonth.getLayoutParams();
        layoutParams.height = DensityUtils.dp2px(130);
        llMonth.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = llYear.getLayoutParams();
        layoutParams1.height = DensityUtils.dp2px(130);
        llYear.setLayoutParams(layoutParams1);
        ViewGroup.LayoutParams layoutParams2 = ll_lifelong.getLayoutParams();
        layoutParams2.height = DensityUtils.dp2px(130);
        ll_lifelong.setLayoutParams(layoutParams2);
        if (llMonth.isSelected()) {
            ViewGroup.LayoutParams params = llMonth.getLayoutParams();
            params.height = DensityUtils.dp2px(140);
            llMonth.setLayoutParams(params);
        } else if (llYear.isSelected()){
            ViewGroup.LayoutParams params = llYear.getLayoutParams();
            params.height = DensityUtils.dp2px(140);
            llYear.setLayoutParams(params);
        }else {
            ViewGroup.LayoutParams params = ll_lifelong.getLayoutParams();
            params.height = DensityUtils.dp2px(140);
            ll_lifelong.setLayoutParams(params);
        }
    }

    private void initView() {

        // Strike-through marks the original prices so they stand apart from the discounted ones.
        tvYearPrice.getPaint().setFlags(tvYearPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvMonthPrice.getPaint().setFlags(tvMonthPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_lifelong_price.getPaint().setFlags(tv_lifelong_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The year card is selected by default, and setVolidTime(1, ...) runs to match it, so the
        // validity date and credit label agree with the selection before any tap.
        llYear.setSelected(true);

        setVolidTime(1,mProduct.product_year_extension);
        tvName.setText(mProduct.product_name);
        tvIntro.setText(mProduct.product_intro);
        // Discounts are formatted to two decimals, e.g. 12.5 becomes "¥12.50". Original prices are
        // the cent fields divided by 100.0, so 1990 shows "¥19.9".
        tvMonthDiscount.setText(String.format("¥%.2f", mProduct.getProduct_month_discount()));
        tvMonthPrice.setText("¥" + mProduct.product_month / 100.0);
        tvYearDiscount.setText(String.format("¥%.2f", mProduct.getProduct_year_discount()));
        tv_lifelong_discount.setText(String.format("¥%.2f", mProduct.getProduct_3year_discount()));

        tvYearPrice.setText("¥" + mProduct.product_year / 100.0);
        tv_lifelong_price.setText("¥" + mProduct.product_3year / 100.0);
        tvMonthNum.setText(String.format("送%d天时长", mProduct.product_month_extension));
        tvYearNum.setText(String.format("送%d天时长", mProduct.product_year_extension));
        tv_lifelong_num.setText(String.format("送%d天时长", mProduct.product_3year_extension));

        long expireTime = mProduct.expire_time;
    }

    /**
     * 微信
     */
    public void wxPay() {
        // Checks connectivity first; the loading dialog shown here is closed in onSuccess before
        // the payment step, while an error shows the server's message as a toast.
        if (WebUtils.isNetworkConnected()) {
            LoadingDialogs.showLoadingDialog(mContext, "加载中...");
            // Orders with payment type wechatpay; the response's tn entry holds the encoded
            // payment string that getWxPayInfo turns into a request.
            TimiApiClient.getInstance().getStorePurchasesValue(UserSession.getInstance().getId2(),
                    mProduct.product_id, llMonth.isSelected() ? "month" : llYear.isSelected() ? "year" : "year3", "wechatpay")
                    .subscribe(new EmptyResultSubscriber<Map<String, String>>() {
                        @Override
                        public void onErrorMessage(String errorMessage) {
                            LoadingDialogs.showToast(mContext, errorMessage);
                        }

                        @Override
                        public void onSuccess(Map<String, String> stringStringMap) {
                            LoadingDialogs.dismissLoadingDialog();
                            Log.i("DDDDDwxpay", stringStringMap.get("tn"));
                            getWxPayInfo(stringStringMap.get("tn"));
                        }
                    });
        } else {
            LoadingDialogs.showToast(mContext, "网络错误");
        }
    }

    /**
     * 微信 获取返回值
     */
    public void getWxPayInfo(String payInfo) {
        // Stops with a toast when the WeChat app is not installed, before any parsing.
        if (!TimiApplication.mWxApi.isWXAppInstalled()) {
            LoadingDialogs.showToast(mContext, "请安装微信后再支付");
            return;
        }
        try {
            // tn is URL-decoded and read as a URI whose query holds the PayReq fields: a tn of
            // p%3Fappid%3Da%26sign%3Ds decodes to p?appid=a&sign=s, giving appId a and sign s.
            // Absent parameters leave their field null, and decode or parse failures are printed
            // and dropped with no message to the user.
            Uri uri = Uri.parse(URLDecoder.decode(payInfo, "UTF-8"));
            PayReq request = new PayReq();
            request.appId = uri.getQueryParameter("appid");
            request.partnerId = uri.getQueryParameter("partnerid");
            request.prepayId = uri.getQueryParameter("prepayid");
            request.packageValue = uri.getQueryParameter("package");
            request.nonceStr = uri.getQueryParameter("noncestr");
            request.timeStamp = uri.getQueryParameter("timestamp");
            request.sign = uri.getQueryParameter("sign");

            TimiApplication.mWxApi.sendReq(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests an Alipay order and hands tn to AlipayPayer; mContext must be a BaseActivity, or
     * the cast throws ClassCastException.
     */
    public void getPayInfo() {
        if (WebUtils.isNetworkConnected()) {
            LoadingDialogs.showLoadingDialog(mContext, "加载中...");
            TimiApiClient.getInstance().getStorePurchasesValue(UserSession.getInstance().getId2(),
                    mProduct.product_id, llMonth.isSelected() ? "month" : llYear.isSelected() ? "year" : "year3", "alipay")
                    .subscribe(new EmptyResultSubscriber<Map<String, String>>() {
                        @Override
                        public void onErrorMessage(String errorMessage) {
                            LoadingDialogs.showToast(mContext, errorMessage);
                        }

                        @Override
                        public void onSuccess(Map<String, String> stringStringMap) {
                            LoadingDialogs.dismissLoadingDialog();
                            AlipayPayer.getInstance()
                                    .pay((BaseActivity) mContext, stringStringMap.get("tn"));
                        }
                    });
        } else {
            LoadingDialogs.showToast(mContext, "网络错误");
        }
    }

    /**
     * Credits settle in one call: a tn of "ok" means paid and leads straight to paySuccess; any
     * other value, null included since TextUtils.equals accepts it, shows the response's msg entry
     * as a toast.
     */
    public void creditPay() {
        if (WebUtils.isNetworkConnected()) {
            LoadingDialogs.showLoadingDialog(mContext, "加载中...");
            TimiApiClient.getInstance().getStorePurchasesValue(UserSession.getInstance().getId2(),
                    mProduct.product_id, llMonth.isSelected() ? "month" : llYear.isSelected() ? "year" : "year3", "credits")
                    .subscribe(new EmptyResultSubscriber<Map<String, String>>() {
                        @Override
                        public void onErrorMessage(String errorMessage) {
                            LoadingDialogs.showToast(mContext, errorMessage);
                        }

                        @Override
                        public void onSuccess(Map<String, String> stringStringMap) {
                            LoadingDialogs.dismissLoadingDialog();
                            if (TextUtils.equals("ok", stringStringMap.get("tn"))) {
                                paySuccess();
                            } else {
                                LoadingDialogs.showToast(mContext, stringStringMap.get("msg"));
                            }
                        }
                    });
        } else {
            LoadingDialogs.showToast(mContext, "网络错误");
        }
    }



    /**
     * Found by EventBus through its method name on this registered subscriber; only result 1
     * counts as success, and any other result leaves the dialog open with no message.
     */
    public void onEvent(PayEvent payEvent) {
        if (payEvent != null) {
            if (payEvent.result == 1) {
                paySuccess();
            }
        }
    }

    /**
     * Uses mVolidTime from the last setVolidTime call, which matches the selected card because
     * every selection change recomputes it; dismiss then also unregisters from EventBus.
     */
    private void paySuccess() {
        String volidTime=String.format("%s已经生效\n%s到期", mProduct.product_name, mVolidTime);
        boolean isLifeLong=ll_lifelong.isSelected();
        PaidResultActivity.invoke(mContext,volidTime);
        dismiss();
    }
    private String mVolidTime;
    /**
     * Computes the end date for plan index 0 as one month, 1 as one year and any other value as
     * three years, plus lastDay bonus days. A running subscription (expire_time nonzero and after
     * serverTime) is extended from its expiry; otherwise counting starts at serverTime and one
     * bonus day is dropped. Example: with no active subscription, the year plan with 30 bonus days
     * ends at serverTime plus one year plus 29 days; with a future expiry E it ends at E plus one
     * year plus 30 days.
     */
    public void setVolidTime(int index,int lastDay){
        long now = TimiApplication.serverTime;
        long expireTime = mProduct.expire_time;
        if(expireTime!=0&&expireTime>now){
            now=expireTime;
        }else {
            lastDay-=1;
        }
        if(index==0){
            long time=DateUtils.addOneMonth(now);
            mVolidTime=DateUtils.formatMillis(DateUtils.addDays(time,lastDay),"yyyy-MM-dd");
        }else if(index==1){
            long time=DateUtils.addOneYear(now);
            mVolidTime=DateUtils.formatMillis(DateUtils.addDays(time,lastDay),"yyyy-MM-dd");
        }else {
            long time=DateUtils.addThreeYears(now);
            mVolidTime=DateUtils.formatMillis(DateUtils.addDays(time,lastDay),"yyyy-MM-dd");
        }
        tvValidityTime.setText("服务有效期至: "+mVolidTime);

        if(index==0){
            // The credit label follows the same index, so it shows the credit price of the plan
            // whose date is shown.
            tvCredit.setText(String.format("%s她币兑换",mProduct.getProduct_month_credits()));
        }else if(index==1){
            tvCredit.setText(String.format("%s她币兑换",mProduct.getProduct_year_credits()));
        }else {
            tvCredit.setText(String.format("%s她币兑换",mProduct.getProduct_3year_credits()));
        }

    }
}
