/*
 * Drives a purchase screen for one product: it fetches the user's bank cards and the order's
 * coupons and red-packet rules from the login HTTP service, keeps the chosen card, coupon and
 * amount, and recomputes the expected return and payable amount each time the amount changes.
 * goBuy validates the amount, may first prompt about unused coupons, and then opens a code dialog
 * whose static callback creates the order, pays it with the entered code and hands the result back
 * to PayNewImpl. initProduct must run before any other method, because nearly every path reads the
 * product through mPayNewImpl. The two fetch methods share one loading dialog through the
 * showLoadingNum counter, and changeExpectedReturn must have run for the current amount before
 * buying, since it fills realMoney and pocketDeductionAmount.
 */
package com.lanbelio.guihua.activitypresenter;

import android.os.Bundle;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.account.fragment.LoadingDialogFragment;
import com.lanbelio.guihua.activity.AddBankCardActivity;
import com.lanbelio.guihua.activity.ChooseCouponActivity;
import com.lanbelio.guihua.activity.PayMethodActivity;
import com.lanbelio.guihua.activityipresenter.PayNewIPresenter;
import com.lanbelio.guihua.activityiview.PayNewIView;
import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.modules.http.GHError;
import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.bean.AgreementBean;
import com.lanbelio.guihua.bean.BankCardBeanApp;
import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.fragment.BaseCodeDialogFragment;
import com.lanbelio.guihua.fragment.ConfirmCancelDialogFragment;
import com.lanbelio.guihua.fragmentiview.BaseCodeIView;
import com.lanbelio.guihua.impl.AddBankCardImpl;
import com.lanbelio.guihua.impl.PayMethodImpl;
import com.lanbelio.guihua.impl.PayNewImpl;
import com.lanbelio.guihua.utils.GHSDKStringUtils;
import com.lanbelio.guihua.webservice.apibean.BankCardBean;
import com.lanbelio.guihua.webservice.apibean.BanksForUserApiBean;
import com.lanbelio.guihua.webservice.apibean.CallBackFailure;
import com.lanbelio.guihua.webservice.apibean.HoarderProductBean;
import com.lanbelio.guihua.webservice.apibean.MyCouponBean;
import com.lanbelio.guihua.webservice.apibean.OrderCouponApiBean;
import com.lanbelio.guihua.webservice.apibean.XinMiOrderApiBean;
import com.lanbelio.guihua.webservice.http.GHHttpHepler;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Keeps all purchase state in fields shared by the fetch methods, the view callbacks and the
 * anonymous activity callbacks.
 */
public class PayNewPresenter extends GHSDKPresenter<PayNewIView> implements PayNewIPresenter {
    /**
     * Supplies the product bean and receives the buy amount, coupon resets and payment result; it
     * stays null until initProduct.
     */
    private PayNewImpl mPayNewImpl;
    /**
     * Cards from the last successful getBanksCardList, edited in place by setBankDefault and
     * addBankDefault; null before the first successful fetch.
     */
    private ArrayList<BankCardBeanApp> bankCardList;
    /**
     * Card used for payment: the card flagged is_default, else the first card, else the user's
     * pick. While null, selectBank opens the add-card flow instead of the chooser.
     */
    private BankCardBeanApp bankCardDault;
    /**
     * Coupons from the last successful getOrderCoupon; selectCoupon does nothing while this is
     * null.
     */
    private ArrayList<MyCouponBeanApp> myCouponBeanAppList;
    /**
     * Coupon picked by the user; changeExpectedReturn clears it when the amount is empty or below
     * its fulfill_amount.
     */
    private MyCouponBeanApp chooseCouponBeanApp;
    private ConfirmCancelDialogFragment confirmCancelDialogFragment;
    private LoadingDialogFragment loadingDialogFragment;
    /**
     * Red-packet balance; a deduction is capped at this value.
     */
    private double balance;
    /**
     * Red-packet deduction granted for each whole multiple of start_amount.
     */
    private double deduct_amount;
    private boolean is_accepting_bonus;
    /**
     * Amount step that earns one deduct_amount, and the minimum amount for the red-packet toggle
     * to be clickable.
     */
    private double start_amount;
    private String unavailable_text;
    /**
     * Count of usable coupons from the last useCouponNum run, also the index where the unusable
     * coupons start.
     */
    private int useNum;
    /**
     * Amount to pay after coupon deduction, red packet and product deduction; sent as pay_amount.
     */
    private String realMoney;
    /**
     * Red-packet deduction as text, "0" when not used; it is only updated while is_accepting_bonus
     * is true, so otherwise it keeps its earlier value, null at first.
     */
    public String pocketDeductionAmount;
    /**
     * Last expected-return text shown to the user.
     */
    public String expectedMoney;
    private String inputMoney;
    /**
     * Set once the unused-coupon prompt has been shown, so later buys skip it for the rest of this
     * presenter's life.
     */
    private boolean isShowPrompt;
    /**
     * Number of open showDialog calls; the loading dialog shows on 0 to 1 and closes on 1 to 0.
     */
    private int showLoadingNum = 0;
    @Override
    public void initProduct(PayNewImpl mPayNewImpl) {
        // Stored before setProductData, which reads the product through this field.
        this.mPayNewImpl = mPayNewImpl;
        setProductData();
    }

    @Background
    @Override
    public void getBanksCardList() {
        try {
            showDialog();
            HashMap<String, String> map = new HashMap<>();
            // The service is queried with the product vendor's name as partner.
            map.put("partner",mPayNewImpl.getHoarderProductBean().vendor.name);
            BanksForUserApiBean banksCardList = GHHttpHepler.getInstance().getHttpIServiceForLogin().getBanksCardList(map);
            if (banksCardList != null && banksCardList.success) {
                // A fresh list replaces the old one only on success; on a null or failed response
                // the previous list and default card stay as they were.
                bankCardList = new ArrayList<BankCardBeanApp>();
                if(banksCardList.data!=null && banksCardList.data.size()>0){
                    for (BankCardBean bankCardBean : banksCardList.data) {
                        BankCardBeanApp bankCardBeanApp = new BankCardBeanApp();
                        bankCardBeanApp.setBankCard(bankCardBean);
                        // If several cards are flagged default, bankCardDault ends as the last of
                        // them, while each of them gets localShowDefault.
                        if (bankCardBean.is_default) {
                            bankCardDault = new BankCardBeanApp();
                            bankCardDault.setBankCard(bankCardBean);
                            bankCardBeanApp.localShowDefault=true;
                        }
                        bankCardList.add(bankCardBeanApp);
                    }
                    // bankCardDault is not cleared before the loop, so a default kept from an
                    // earlier call also skips this fallback.
                    if (bankCardDault == null) {
                        //当没有默认银行卡的时候默认添加第一个
                        bankCardDault = new BankCardBeanApp();
                        bankCardDault.setBankCard(banksCardList.data.get(0));
                        bankCardList.get(0).isDefault = true;
                        bankCardList.get(0).localShowDefault = true;
                    }
                    // Refreshes the card label and limit on the view for the chosen default.
                    initBankDefault();
                }
                else {
                    //判断是否有逻辑卡，无任何银行的情况
                    getView().isShowBankDefault(true);
                    getView().changGoBuyClickable(false);
                }

            }
        } finally {
            closeDialog();
        }
    }

    /**
     * Fetches coupons for this product uid with the vendor, stores the red-packet rules and sets
     * the coupon and red-packet labels; amount is used only to decide whether the red-packet
     * toggle can be tapped.
     */
    @Background
    @Override
    public void getOrderCoupon(String amount) {
        try {
            showDialog();
            Map<String, String> map = new HashMap<>();
            map.put("vendor", mPayNewImpl.getHoarderProductBean().vendor.name);
            OrderCouponApiBean couponApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().getOrderCouponBean(mPayNewImpl.getHoarderProductBean().uid, map);
            if (couponApiBean != null && couponApiBean.success) {
                // Replaced only on success; a failed response keeps the old list and rules.
                myCouponBeanAppList = new ArrayList<MyCouponBeanApp>();
                if (couponApiBean.data != null) {
                    if(couponApiBean.data.coupons!=null && couponApiBean.data.coupons.size()>0){
                        for (MyCouponBean myCouponBean : couponApiBean.data.coupons) {
                            MyCouponBeanApp myCouponBeanApp = new MyCouponBeanApp();
                            myCouponBeanApp.setMyCouponBean(myCouponBean);
                            myCouponBeanAppList.add(myCouponBeanApp);
                        }
                    }
                    // These rules drive the red-packet arithmetic in changeExpectedReturn.
                    balance = couponApiBean.data.balance;
                    deduct_amount = couponApiBean.data.deduct_amount;
                    is_accepting_bonus = couponApiBean.data.is_accepting_bonus;
                    start_amount = couponApiBean.data.start_amount;
                    unavailable_text = couponApiBean.data.unavailable_text;
                    // The toggle starts disabled and the rule text is shown; it is enabled below
                    // once the amount qualifies.
                    if (is_accepting_bonus) {
                        getView().setRedClickableRed(false);
                        String format = String.format(GHHelper.getInstance().getString(R.string.gh_red_content), "" + balance, "" + start_amount, String.valueOf(deduct_amount));
                        getView().setRed(format);
                    } else {
                        getView().setRed(unavailable_text);
                    }
                    if (myCouponBeanAppList == null || myCouponBeanAppList.size() < 1) {
                        getView().setCouponClickableRed(false);
                        getView().setCertificate(GHHelper.getInstance().getString(R.string.gh_no_can_coupon));
                    } else {
                        getView().setCouponClickableRed(true);
                        getView().setCertificate(String.format(GHHelper.getInstance().getString(R.string.gh_available_num), "" + myCouponBeanAppList.size()));
                    }
                    // An empty amount counts as 0; a non-numeric one makes parseDouble throw
                    // NumberFormatException. Example: balance 20, start_amount 100, amount "250"
                    // gives a clickable toggle; amount "50" does not.
                    Double amountVal = StringUtils.isNotEmpty(amount) ? Double.parseDouble(amount) : 0;
                    if (is_accepting_bonus && balance > 0 && amountVal >= start_amount) {
                        if (balance > 0) {
                            getView().setRedClickableRed(true);
                        } else {
                            getView().setRedClickableRed(false);
                        }
                    } else {
                        getView().setRedClickableRed(false);
                    }
                    // Repeats the card label refresh, as after the card fetch.
                    initBankDefault();
                } else {
                    //No coupon available
                    getView().setCertificate(GHHelper.getInstance().getString(R.string.gh_no_can_coupon));
                    getView().setCouponClickableRed(false);
                    getView().setRedClickableRed(false);
                    getView().setRed(GHHelper.getInstance().getString(R.string.gh_no_red));
                }
            }
        } finally {
            closeDialog();
        }
    }

    /**
     * Validates the amount first; with a card present it opens the card chooser, otherwise the
     * add-card screen, and both callbacks feed back into this presenter.
     */
    @Override
    public void selectBank(String amount) {
        if (!isCorrectInto(amount)) {
            return;
        }
        if (bankCardDault != null) {
            PayMethodActivity.startPayMethodActivity(new PayMethodImpl() {
                @Override
                public void PayMethodCallBack(BankCardBeanApp bankCardDault,boolean isAdd) {
                    // isAdd marks a card added from the chooser, which may not yet be in
                    // bankCardList.
                    if(isAdd){
                        addBankDefault(bankCardDault);
                    }
                    else {
                        setBankDefault(bankCardDault);
                    }
                }

                @Override
                public ArrayList<BankCardBeanApp> getBankList() {
                    // Hands out the presenter's own list object, so the chooser sees and shares
                    // the current default flags.
                    return bankCardList;
                }

                @Override
                public String getPartner() {
                    return mPayNewImpl.getHoarderProductBean().vendor.name;
                }

                @Override
                public AgreementBean getAgreement() {
                    // Built fresh on every call from the product's agreement URL and a fixed title
                    // string.
                    AgreementBean agreementBean = new AgreementBean();
                    agreementBean.name = GHHelper.getInstance().getString(R.string.gh_sale_agreement_content);
                    agreementBean.url = mPayNewImpl.getHoarderProductBean().agreement_url;
                    return agreementBean;
                }
            });
        } else {
            // Without any card the user must add one; the new card becomes the default through
            // addBankDefault.
            AddBankCardActivity.startAddBankCardActivity(new AddBankCardImpl() {
                @Override
                public void AddBankCardCallBack(BankCardBeanApp bankCardBeanApp) {
                    addBankDefault(bankCardBeanApp);
                }

                @Override
                public String getPartner() {
                    return mPayNewImpl.getHoarderProductBean().vendor.name;
                }
            });
        }
    }

    /**
     * Matches cards by bankcardId: every card loses its default flags and the matching one gets
     * them back; buying is enabled only if a match is found. bankCardList must be non-null here.
     */
    @Override
    public void setBankDefault(BankCardBeanApp bankCardDault) {
        this.bankCardDault = bankCardDault;
        for (BankCardBeanApp bankCard : bankCardList) {
            bankCard.isDefault = false;
            bankCard.localShowDefault = false;
            if (bankCard.bankcardId.equals(bankCardDault.bankcardId)) {
                bankCard.isDefault = true;
                bankCard.localShowDefault = true;
                getView().changGoBuyClickable(true);
            }
        }
        initBankDefault();
    }

    /**
     * Makes a card that may be new the default. A list entry with the same bank.uid is replaced at
     * the same index, otherwise the card is appended. Example: [A of bank 1, B of bank 2] plus C
     * of bank 2 gives [A, C]. Buying is enabled without checking the amount.
     */
    @Override
    public void addBankDefault(BankCardBeanApp bankCardDault) {
        this.bankCardDault = bankCardDault;
        bankCardDault.isDefault = true;
        bankCardDault.localShowDefault = true;
        boolean isAppBank = false;
        for (int i = 0; i < bankCardList.size(); i++) {
            bankCardList.get(i).isDefault = false;
            bankCardList.get(i).localShowDefault = false;
            if (bankCardList.get(i).bank.uid.equals(this.bankCardDault.bank.uid)) {
                isAppBank = true;
                // remove followed by add at the same index keeps the size, so the loop index stays
                // valid.
                bankCardList.remove(i);
                bankCardList.add(i, bankCardDault);
            }
        }
        if(!isAppBank){
            bankCardList.add(bankCardDault);
        }
        getView().changGoBuyClickable(true);
        initBankDefault();
    }

    @Override
    public boolean isVariableDate() {
        // Constant false for the interface.
        return false;
    }

    @Override
    public void setCouponDefault(MyCouponBeanApp chooseCouponBeanApp, String amount) {
        this.chooseCouponBeanApp = chooseCouponBeanApp;
        if (this.chooseCouponBeanApp != null) {
            getView().setCertificate(this.chooseCouponBeanApp.kind.display_text);
        } else {
            if (myCouponBeanAppList != null && myCouponBeanAppList.size() > 0) {
                getView().setCertificate(String.format(GHHelper.getInstance().getString(R.string.gh_available_num), "" + myCouponBeanAppList.size()));
            } else {
                getView().setCertificate(GHHelper.getInstance().getString(R.string.gh_no_can_coupon));
            }
        }
        changeExpectedReturn(amount);
    }

    /**
     * Validates the amount, then shows a one-time prompt when coupons exist, none is chosen, the
     * impl wants coupons shown, and isLessThanQDForMoney finds one that applies. Confirm goes on
     * to the code dialog; cancel does nothing, and the next tap skips the prompt because
     * isShowPrompt is already set.
     */
    @Override
    public void goBuy(final String amout) {
        if (!isCorrectInto(amout)) {
            return;
        }
        //判断是否需要提示
        if (!isShowPrompt && mPayNewImpl != null && mPayNewImpl.isShowCoupon() && chooseCouponBeanApp == null && myCouponBeanAppList != null && myCouponBeanAppList.size() > 0 && isLessThanQDForMoney(Double.parseDouble(amout))) {
            isShowPrompt = true;
            // The dialog is built once and reused.
            if (confirmCancelDialogFragment == null) {
                String pay_confirm = GHHelper.getInstance().getString(R.string.gh_pay_confirm);
                confirmCancelDialogFragment = ConfirmCancelDialogFragment.newInstance(GHHelper.getInstance().getString(R.string.gh_pay_cancle),
                        pay_confirm
                        , GHHelper.getInstance().getString(R.string.gh_pay_content), new ConfirmCancelDialogFragment.ConfirmCancelCallBack() {
                            @Override
                            public void comfirm() {
                                showBuyDialog(amout);
                            }

                            @Override
                            public void cancle() {
                            }
                        });
            }
            confirmCancelDialogFragment.show(getFManager(), "");
            return;
        }

        showBuyDialog(amout);
    }

    /**
     * Builds the order request from current presenter state and shows the code dialog. The due
     * date is start_date plus the period in days, with months counted as 30 days; a 3-month period
     * adds 90 days.
     */
    private void showBuyDialog(String amout) {
        if(mPayNewImpl != null && mPayNewImpl.getHoarderProductBean() != null) {
            MyCodeDialogFragmentCallBack.ZQPayBean zqPayBean = new MyCodeDialogFragmentCallBack.ZQPayBean();
            Integer value = mPayNewImpl.getHoarderProductBean().period.value;
            if ("month".equals(mPayNewImpl.getHoarderProductBean().period.unit)) {
                value *= 30;
            }
            Calendar cal = Calendar.getInstance();
            Date date = GHSDKStringUtils.getDateforString(mPayNewImpl.getHoarderProductBean().start_date);
            // An unparseable start_date stops the purchase: a toast, then the activity finishes.
            if (date != null) {
                cal.setTime(date);
            } else {
                GHToast.show("数据有问题");
                L.i("SecurityCodeDialogFragmentPresenter productBeanApp.startDate have problem");
                getView().activityFinish();
                return;
            }
            cal.add(Calendar.DATE, value);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // bankCardDault is read directly; isCorrectInto does not require a card.
            zqPayBean.bankCardId = bankCardDault.bankcardId;
            zqPayBean.amount = amout;
            zqPayBean.dueDate = formatter.format(cal.getTime());
            zqPayBean.productId = mPayNewImpl.getHoarderProductBean().uid;
            zqPayBean.couponId = chooseCouponBeanApp == null ? null : chooseCouponBeanApp.coupon_id;
            // realMoney and pocketDeductionAmount come from the last changeExpectedReturn run, not
            // from amout.
            zqPayBean.payAmount = realMoney;
            zqPayBean.pocketDeductionAmount = pocketDeductionAmount;
            zqPayBean.vendor = mPayNewImpl.getHoarderProductBean().vendor.name;
            // The callback gets the bean and impl, not the presenter, because it is a static
            // nested class.
            BaseCodeDialogFragment myCodeDialogFragment = BaseCodeDialogFragment.newInstance(new MyCodeDialogFragmentCallBack(zqPayBean, mPayNewImpl));
            myCodeDialogFragment.show(getFManager(), "");
        }else{
            GHToast.show("数据有问题请退出重试");
        }
    }

    /**
     * 判断钱数是否有可以使用的券
     *
     * @param Money
     * @return true有可使用的券
     */
    private boolean isLessThanQDForMoney(double Money) {
        boolean isCanUsed = false;
        if (myCouponBeanAppList != null && myCouponBeanAppList.size() > 0) {
            for (MyCouponBeanApp myCouponBeanAp : myCouponBeanAppList) {
                if ("QD".equals(myCouponBeanAp.kind.name)) {
                    if (Money > myCouponBeanAp.kind.regulation.usage_requirement_dict.fulfill_amount) {
                        isCanUsed = true;
                        break;
                    }
                } else {
                    isCanUsed = true;
                    break;
                }
            }
        }
        return isCanUsed;
    }

    @Override
    public void changeExpectedReturn(String amount) {
        inputMoney = amount;
        if (mPayNewImpl != null) {
            // The impl always gets the amount as typed, before any clamping.
            mPayNewImpl.setBuyMoney(inputMoney);
        }
        // Empty, zero or negative amounts fall through to the reset block; non-numeric text throws
        // NumberFormatException.
        if (StringUtils.isNotEmpty(inputMoney) && Double.parseDouble(inputMoney) > 0 ) {
            double dbMoney = Double.parseDouble(inputMoney);
            // Over max_amount, the shown amount, inputMoney and dbMoney are clamped. realMoney
            // below starts from this clamped inputMoney.
            if(dbMoney>mPayNewImpl.getHoarderProductBean().max_amount){
                GHToast.show(String.format(GHHelper.getInstance().getString(R.string.gh_is_not_high_limit), (mPayNewImpl.getHoarderProductBean().max_amount) + ""));
                inputMoney = mPayNewImpl.getHoarderProductBean().max_amount + "";
                dbMoney = mPayNewImpl.getHoarderProductBean().max_amount;
                getView().setPurchaseAmount(GHSDKStringUtils.getDoubleToString(mPayNewImpl.getHoarderProductBean().max_amount));
            }
            // At or above the minimum, buying is enabled if a card exists; otherwise the bank
            // entry is made clickable.
            if(dbMoney>=mPayNewImpl.getHoarderProductBean().min_amount){
                if(bankCardDault!=null){
                    getView().changGoBuyClickable(true);
                }
                else{
                    getView().isShowClickableBank(true);
                }
            }
            else{
                if(bankCardDault!=null){
                    getView().changGoBuyClickable(false);
                }
                else{
                    getView().isShowClickableBank(false);
                }
            }
            // The base return uses the clamped inputMoney.
            String dbExpectedReturn = calculationExpectedReturn(inputMoney) + GHHelper.getInstance().getString(R.string.gh_yuan);
            realMoney = inputMoney;
            if (chooseCouponBeanApp != null) {
                // An extra rate adds a separate "+x" return part; a deduct amount lowers
                // realMoney. Below fulfill_amount, the coupon is dropped and the impl is told to
                // clear its default coupon.
                if ( dbMoney >= chooseCouponBeanApp.kind.regulation.usage_requirement_dict.fulfill_amount) {
                    if (chooseCouponBeanApp.kind.regulation.benefit.extra_rate > 0) {
                        dbExpectedReturn += ("+" + calculationExpectedReturn(chooseCouponBeanApp.kind.regulation.benefit.extra_rate, inputMoney) + GHHelper.getInstance().getString(R.string.gh_yuan));
                        getView().showCouponAdd(true);
                    } else {
                        getView().showCouponAdd(false);
                    }
                    if (chooseCouponBeanApp.kind.regulation.benefit.deduct_amount > 0) {
                        String pay = Double.parseDouble(realMoney) - chooseCouponBeanApp.kind.regulation.benefit.deduct_amount + "";
                        realMoney = pay;
                    }
                } else {
                    chooseCouponBeanApp = null;
                    // A chosen coupon implies the list was loaded, since its size is read here.
                    getView().setCertificate(String.format(GHHelper.getInstance().getString(R.string.gh_available_num), "" + myCouponBeanAppList.size()));
                    if (mPayNewImpl != null) {
                        mPayNewImpl.setDefalutCouponBean(null);
                        mPayNewImpl.lessCouponFulfillAmount();
                    }
                }
            } else {
                getView().showCouponAdd(false);
                if (myCouponBeanAppList != null && myCouponBeanAppList.size() > 0) {
                    getView().setCertificate(String.format(GHHelper.getInstance().getString(R.string.gh_available_num), "" + myCouponBeanAppList.size()));
                } else {
                    getView().setCertificate(GHHelper.getInstance().getString(R.string.gh_no_can_coupon));
                }
                chooseCouponBeanApp = null;
            }
            if (is_accepting_bonus) {
                if ( dbMoney >= start_amount && balance > 0) {
                    getView().setRedClickableRed(true);
                    if(getView().getIsUseRed()){
                        //使用红包
                        double usaRed = ((int)(dbMoney / start_amount)) * deduct_amount;
                        // Within balance, the full amount is deducted; above it, exactly the
                        // balance is deducted.
                        if(usaRed<=balance){
                            //全用
                            realMoney = Double.parseDouble(realMoney) - usaRed+"";
                            pocketDeductionAmount = usaRed+"";
                            getView().setRed(String.format(GHHelper.getInstance().getString(R.string.gh_can_red_money), (((int)(dbMoney / start_amount)) * deduct_amount)+""));
                        }
                        else{
                            realMoney = Double.parseDouble(realMoney) - balance+"";
                            pocketDeductionAmount = balance+"";
                            getView().setRed(String.format(GHHelper.getInstance().getString(R.string.gh_can_red_money), balance+""));
                        }

                    }
                    else{
                        // With the toggle off, no red packet is deducted and the rule text is
                        // shown again.
                        pocketDeductionAmount ="0";
                        String format = String.format(GHHelper.getInstance().getString(R.string.gh_red_content), "" + balance, "" + start_amount, String.valueOf(deduct_amount));
                        getView().setRed(format);
                    }
                } else {
                    // Below start_amount or with no balance, the toggle is disabled and the
                    // deduction reset to "0".
                    getView().setRedClickableRed(false);
                    pocketDeductionAmount ="0";
                    String format = String.format(GHHelper.getInstance().getString(R.string.gh_red_content), "" + balance, "" + start_amount, String.valueOf(deduct_amount));
                    getView().setRed(format);
                }
            }
            if(mPayNewImpl.getHoarderProductBean().annotations.is_points_obtained && mPayNewImpl.getHoarderProductBean() instanceof HoarderProductBean){
                HoarderProductBean productBeanApp = mPayNewImpl.getHoarderProductBean();
                // Points accrue per whole points.amount: 2500 with amount 1000 and points 10 gives
                // 20.
                int getIntegral = (int)(dbMoney/productBeanApp.points.amount)*productBeanApp.points.points;
                getView().setGetIntegral(getIntegral+"");
            }
            getView().setExpectedReturn(dbExpectedReturn);
            // Only at or above the minimum does the button show the real amount; the product
            // deduction applies once dbMoney reaches its threshold.
            if (  dbMoney >= mPayNewImpl.getHoarderProductBean().min_amount) {
                if(mPayNewImpl.getHoarderProductBean() instanceof HoarderProductBean){
                    HoarderProductBean productBeanApp = mPayNewImpl.getHoarderProductBean();
                    if(productBeanApp.deduction != null && dbMoney>=productBeanApp.deduction.threshold){
                        realMoney = Double.parseDouble(realMoney) - productBeanApp.deduction.amount + "";
                    }
                }
                getView().setGoNextText(String.format(GHHelper.getInstance().getString(R.string.gh_pay_real_money), GHSDKStringUtils.getDoubleToString1(Double.parseDouble(realMoney))));
            } else {
                getView().setGoNextText(GHHelper.getInstance().getString(R.string.gh_buy));
            }
            expectedMoney = dbExpectedReturn;
            return;
        }
        //Reset when no valid amount is entered
        inputMoney = "";
        getView().setPurchaseAmount("");
        getView().setExpectedReturn("0.00元");
        getView().setGoNextText(GHHelper.getInstance().getString(R.string.gh_buy));
        getView().changGoBuyClickable(false);
        getView().isShowClickableBank(false);
        chooseCouponBeanApp = null;
        if (myCouponBeanAppList != null && myCouponBeanAppList.size() > 0) {
            getView().setCertificate(String.format(GHHelper.getInstance().getString(R.string.gh_available_num), "" + myCouponBeanAppList.size()));
        } else {
            getView().setCertificate(GHHelper.getInstance().getString(R.string.gh_no_can_coupon));
        }
        if (mPayNewImpl != null) {
            mPayNewImpl.setDefalutCouponBean(null);
            mPayNewImpl.lessCouponFulfillAmount();
        }
    }

    @Override
    public void selectCoupon() {
        if (myCouponBeanAppList == null) {
            return;
        }
        ArrayList<MyCouponBeanApp> sortedCoupons = useCouponNum();
        Bundle bundle = new Bundle();
        bundle.putSerializable("coupons", sortedCoupons);
        getView().intent2Activity(ChooseCouponActivity.class, bundle, 0);
    }

    /**
     * 使用券的使用判断
     */
    private ArrayList<MyCouponBeanApp> useCouponNum() {
        if (myCouponBeanAppList == null) {
            return null;
        }
        ArrayList<MyCouponBeanApp> sortedCoupons = new ArrayList<MyCouponBeanApp>();
        inputMoney = getView().getPurchaseAmount();
        useNum = 0;
        if (StringUtils.isNotEmpty(inputMoney)) {
            Double dbMoney = Double.parseDouble(inputMoney);
            for (MyCouponBeanApp myCouponBeanApp : myCouponBeanAppList) {
                myCouponBeanApp.isShowTitle = false;
                myCouponBeanApp.showTitleContent = "";
                if (dbMoney >= myCouponBeanApp.kind.regulation.usage_requirement_dict.fulfill_amount) {
                    myCouponBeanApp.canUsed = true;
                    sortedCoupons.add(useNum, myCouponBeanApp);
                    ++useNum;
                } else {
                    myCouponBeanApp.canUsed = false;
                    sortedCoupons.add(myCouponBeanApp);
                }
                if (chooseCouponBeanApp != null) {
                    if (chooseCouponBeanApp.coupon_id.equals(myCouponBeanApp.coupon_id)) {
                        myCouponBeanApp.isUsed = true;
                        continue;
                    }
                }
                myCouponBeanApp.isUsed = false;
            }
        } else {
            // Without an amount the selection is dropped and every coupon is unusable.
            chooseCouponBeanApp = null;
            for (MyCouponBeanApp myCouponBeanApp : myCouponBeanAppList) {
                myCouponBeanApp.isShowTitle = false;
                myCouponBeanApp.showTitleContent = "";
                myCouponBeanApp.canUsed = false;
                myCouponBeanApp.isUsed = false;
                sortedCoupons.add(myCouponBeanApp);
            }

        }
        // useNum never exceeds the list size since it counts added items; the size check skips
        // titles for an empty list.
        if(sortedCoupons.size()>0 && useNum<=sortedCoupons.size()){
            if(useNum>0){
                sortedCoupons.get(0).isShowTitle = true;
                sortedCoupons.get(0).showTitleContent = String.format(GHHelper.getInstance().getString(R.string.gh_use_coupon_num), useNum);
                if(useNum<sortedCoupons.size()){
                    sortedCoupons.get(useNum).isShowTitle = true;
                    sortedCoupons.get(useNum).showTitleContent = GHHelper.getInstance().getString(R.string.gh_no_limit_coupon);
                }
            }
            else{
                //0张可用
                sortedCoupons.get(0).isShowTitle = true;
                sortedCoupons.get(0).showTitleContent = GHHelper.getInstance().getString(R.string.gh_no_limit_coupon);
            }

        }
        return sortedCoupons;
    }

    /**
     * Call order expected by the code dialog: getCode creates the order, pushCode pays it with the
     * entered code, success hands the paid order to the impl. pushCode returns false while no
     * order has been created.
     */
    public static class MyCodeDialogFragmentCallBack implements BaseCodeDialogFragment.BaseCodeDialogFragmentCallBack {
        PayNewImpl mPayNewImpl;
        private ZQPayBean zqPayBean;
        boolean TAG = false;
        XinMiOrderApiBean orderForXinMi;
        public MyCodeDialogFragmentCallBack(ZQPayBean zqPayBean,PayNewImpl mPayNewImpl) {
            this.zqPayBean = zqPayBean;
            this.mPayNewImpl = mPayNewImpl;
        }

        @Override
        public void getCode() {
            // Coupon and vendor are sent only when non-empty; the other fields are put as they
            // are, even null.
            Map<String, String> map = new HashMap<String, String>();
            map.put("bankcard_id", zqPayBean.bankCardId);
            map.put("amount", zqPayBean.amount);
            map.put("due_date", zqPayBean.dueDate);
            map.put("product_id", zqPayBean.productId);
            map.put("pay_amount", zqPayBean.payAmount);
            map.put("pocket_deduction_amount", zqPayBean.pocketDeductionAmount);
            if (StringUtils.isNotEmpty(zqPayBean.couponId)) {
                map.put("coupon_id", zqPayBean.couponId);
            }
            if (StringUtils.isNotEmpty(zqPayBean.vendor)) {
                map.put("vendor", zqPayBean.vendor);
            }

            orderForXinMi = GHHttpHepler.getInstance().getHttpIServiceForLogin().createOrderForXinMi(map);
        }

        @Override
        public boolean pushCode(String code) {
            if (orderForXinMi != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sms_code", code);
                map.put("vendor", zqPayBean.vendor);
                // A successful pay response replaces the stored order, so success() passes the
                // paid order's data.
                XinMiOrderApiBean xinMiOrderApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().payOrderForXinMi(orderForXinMi.data.uid, map);
                if(xinMiOrderApiBean!=null && xinMiOrderApiBean.success){
                    orderForXinMi = xinMiOrderApiBean;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void success() {
            // The impl decides from the current activity and order data whether every activity
            // except the main one is popped.
            boolean isGo = mPayNewImpl.payNewCallBack(GHHelper.getScreenHelper().currentActivity(),orderForXinMi.data);
            if(isGo){
                GHHelper.getScreenHelper().popAllActiviryExceptMain(null);
            }
        }

        @Override
        public void cancle() {

        }

        /**
         * Parses the error body as CallBackFailure; a parse failure shows a generic toast. Any
         * errno other than 6205 dismisses the dialog. Each message key's lines are joined with
         * newlines, the trailing newline is dropped, and one toast is shown per key.
         */
        @Override
        public void httpError(GHError e, BaseCodeIView baseCodeIView) {
            CallBackFailure bean = null;
            try {
                bean = e.getBodyAs(CallBackFailure.class);
            }catch (RuntimeException e1){
                GHToast.show(GHHelper.getInstance().getString(R.string.gh_date_error));
            }
            if (bean!=null && bean.success != true) {
                if(6205!=bean.errno){
                    if(baseCodeIView!=null){
                        baseCodeIView.myFragmentDismiss(false);
                    }
                }
                for (Map.Entry<String, ArrayList<String>> entry : bean.messages.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().size() > 0) {
                        String temp = "";
                        for (String mess : entry.getValue()) {
                            temp += (mess + "\n");
                        }
                        if(temp.length()>0){
                            GHToast.show(temp.substring(0,temp.length()-1));
                        }
                    }
                }


            }

        }

        /**
         * Request values as strings, copied into the create-order map by getCode.
         */
        public static class ZQPayBean {
            public String bankCardId;
            public String amount;
            public String dueDate;
            public String productId;
            public String couponId;
            public String payAmount;
            public String pocketDeductionAmount;
            public String vendor;
        }
    }

    /**
     * Shows the rate with "%" and the period with a localized unit for "day" and "month"; any
     * other unit is shown raw. The min-amount hint is set as well.
     */
    private void setProductData() {
        if (mPayNewImpl != null) {
            String unit = "";
            if ("day".equals(mPayNewImpl.getHoarderProductBean().period.unit)) {
                unit = GHHelper.getInstance().getString(R.string.gh_day);
            } else if ("month".equals(mPayNewImpl.getHoarderProductBean().period.unit)) {
                unit = GHHelper.getInstance().getString(R.string.gh_each_month);
            } else {
                unit = mPayNewImpl.getHoarderProductBean().period.unit;
            }
            String format = String.format(GHHelper.getInstance().getString(R.string.gh_pay_show_return_data), GHSDKStringUtils.getDoubleToString(mPayNewImpl.getHoarderProductBean().annual_rate) + "%", "" + (mPayNewImpl.getHoarderProductBean().period.value + unit));
            getView().setProductData(format);
        }
        getView().setPurchaseAmountHint(String.format(GHHelper.getInstance().getString(R.string.gh_product_money_limit), mPayNewImpl.getHoarderProductBean().min_amount + ""));
    }

    //初始化银行卡
    private void initBankDefault() {
        if (bankCardDault == null || bankCardDault.bankCardNum == null) {
            return;
        }
        String bankdefautl = "";
        if (bankCardDault.bankCardNum.length() >= 4) {
            bankdefautl = bankCardDault.bankCardNum.substring(bankCardDault.bankCardNum.length() - 4);
        }
        bankdefautl = bankCardDault.bankName + "(" + bankdefautl + ")";
        getView().setBank(bankdefautl);
        double bankLimit = bankCardDault.bankCardLimit;
        String bankLimitStr = "";
        if(bankLimit>=10000 && bankLimit%10000==0){
            bankLimit = bankLimit/10000;
            bankLimitStr = GHSDKStringUtils.DecimalNumberParse(bankLimit + "",0) + GHHelper.getInstance().getString(R.string.gh_wan);
        }
        else if(bankLimit>=1000 && bankLimit%1000==0){
            bankLimit = bankLimit/1000;
            bankLimitStr = GHSDKStringUtils.DecimalNumberParse(bankLimit + "",0) + GHHelper.getInstance().getString(R.string.gh_qian);
        }
        else{
            bankLimitStr = bankLimit+"";
        }
        getView().setBankLimit(String.format(GHHelper.getInstance().getString(R.string.gh_bank_limit), bankLimitStr + ""));
        getView().isShowBankDefault(false);
    }

    /**
     * 计算预期年化
     *
     * @param amount
     */
    private String calculationExpectedReturn(String amount) {
        Integer value = mPayNewImpl.getHoarderProductBean().period.value;
        if ("month".equals(mPayNewImpl.getHoarderProductBean().period.unit)) {
            value *= 30;
        }

        String annualRateText = GHSDKStringUtils.DecimalNumberParse(mPayNewImpl.getHoarderProductBean().annual_rate + "", 2);
        double annualRate = Double.parseDouble(annualRateText);
        double dbAmount = Double.parseDouble(amount);
        double expectedReturn = annualRate * (value.doubleValue()) * dbAmount / 365 / 100;
        return GHSDKStringUtils.DecimalNumberParse("" + expectedReturn, 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 计算加息
     *
     * @param rate
     * @param amount
     */
    private String calculationExpectedReturn(double rate, String amount) {
        Integer value = mPayNewImpl.getHoarderProductBean().period.value;
        if ("month".equals(mPayNewImpl.getHoarderProductBean().period.unit)) {
            value *= 30;
        }
        double dbAmount = Double.parseDouble(amount);
        double expectedReturn = rate * (value.doubleValue()) * dbAmount / 365 / 100;
        return GHSDKStringUtils.DecimalNumberParse("" + expectedReturn, 2);
    }

    /**
     * Nested calls share one dialog instance, which is shown only when the count goes from 0 to 1.
     */
    private void showDialog() {
        L.i("showDialog");
        showLoadingNum++;
        if (loadingDialogFragment == null) {
            loadingDialogFragment = LoadingDialogFragment.newInstance();
        }
        if (showLoadingNum == 1) {
            loadingDialogFragment.show(getFManager(), "");
        }
    }

    /**
     * Dismisses only when the last open call closes.
     */
    private void closeDialog() {
        L.i("closeDialog");
        --showLoadingNum;
        if (showLoadingNum == 0 && loadingDialogFragment != null) {
            loadingDialogFragment.dismiss();
        }
    }

    /**
     * 判断是否整数倍
     * @param amount
     * @return
     */
    private boolean isCorrectInto(String amount) {
        if (StringUtils.isEmpty(amount)) {
            GHToast.show(GHHelper.getInstance().getString(R.string.gh_please_input_amount));
            return false;
        }
        Double dbMoney = Double.parseDouble(amount);
        if(mPayNewImpl.getHoarderProductBean().step != 0 && dbMoney%mPayNewImpl.getHoarderProductBean().step != 0){
            dbMoney = dbMoney - (dbMoney%mPayNewImpl.getHoarderProductBean().step);
            getView().setPurchaseAmount(GHSDKStringUtils.getDoubleToString(dbMoney));
            String dbExpectedReturn = calculationExpectedReturn(String.valueOf(dbMoney));
            getView().setExpectedReturn(dbExpectedReturn);
            expectedMoney = dbExpectedReturn;
            GHToast.show(String.format(GHHelper.getInstance().getString(R.string.gh_is_not_integer_multiples_str), GHSDKStringUtils.getDoubleToString(mPayNewImpl.getHoarderProductBean().step)));
            return false;
        }
        if(dbMoney>mPayNewImpl.getHoarderProductBean().max_amount){
            GHToast.show(String.format(GHHelper.getInstance().getString(R.string.gh_is_not_high_limit), (mPayNewImpl.getHoarderProductBean().max_amount) + ""));
            return false;
        }
        if(dbMoney<mPayNewImpl.getHoarderProductBean().min_amount){
            GHToast.show(String.format(GHHelper.getInstance().getString(R.string.gh_is_not_low_limit), mPayNewImpl.getHoarderProductBean().min_amount+""));
            return false;
        }
        if(bankCardDault!=null && dbMoney>bankCardDault.bankCardLimit){
            GHToast.show(GHHelper.getInstance().getString(R.string.gh_more_bank_limit));
            return false;
        }
        return true;
    }
}
