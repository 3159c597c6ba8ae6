/*
 * Runs a screen for buying into or redeeming from a wallet product. It checks the amount the user
 * types, picks a bank card, loads the coupons that apply, and works out the expected daily return
 * or the redemption fee. It then either runs an SMS-code payment dialog or submits a redemption.
 * initProduct must be called first, because almost every method reads payOrRedeemSxbImpl and its
 * isBuy flag. The @Background loaders getBanksCardList, getOrderCoupon and getPreRedeem store
 * server data in fields that later calls such as changeExpectedReturn, selectCoupon and goBuy
 * read. A counter shared by showDialog and closeDialog keeps a single loading dialog up across
 * overlapping requests.
 */
package com.lanbelio.guihua.activitypresenter;

import android.view.Gravity;

import com.lanbelio.guihua.R;
import com.lanbelio.guihua.account.fragment.LoadingDialogFragment;
import com.lanbelio.guihua.activity.AddBankCardActivity;
import com.lanbelio.guihua.activity.ChooseCouponActivity;
import com.lanbelio.guihua.activity.PayMethodActivity;
import com.lanbelio.guihua.activityipresenter.PaySxbIPresenter;
import com.lanbelio.guihua.activityiview.PaySxbIView;
import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.modules.http.GHError;
import com.lanbelio.guihua.base.modules.threadpool.Background;
import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;
import com.lanbelio.guihua.bean.AgreementBean;
import com.lanbelio.guihua.bean.BankCardBeanApp;
import com.lanbelio.guihua.bean.MyCouponBeanApp;
import com.lanbelio.guihua.constants.GHSDKContants;
import com.lanbelio.guihua.fragment.BaseCodeDialogFragment;
import com.lanbelio.guihua.fragment.ConfirmCancelDialogFragment;
import com.lanbelio.guihua.fragment.SxbRecordDialogfragment;
import com.lanbelio.guihua.fragmentiview.BaseCodeIView;
import com.lanbelio.guihua.impl.AddBankCardImpl;
import com.lanbelio.guihua.impl.PayMethodImpl;
import com.lanbelio.guihua.impl.PayOrRedeemSxbImpl;
import com.lanbelio.guihua.other.PaySxbDialogBaseCallBack;
import com.lanbelio.guihua.utils.GHSDKStringUtils;
import com.lanbelio.guihua.webservice.apibean.BankCardBean;
import com.lanbelio.guihua.webservice.apibean.BanksForUserApiBean;
import com.lanbelio.guihua.webservice.apibean.BaseApiBean;
import com.lanbelio.guihua.webservice.apibean.CallBackFailure;
import com.lanbelio.guihua.webservice.apibean.MoveSxbApiBean;
import com.lanbelio.guihua.webservice.apibean.MyCouponBean;
import com.lanbelio.guihua.webservice.apibean.OrderCouponApiBean;
import com.lanbelio.guihua.webservice.apibean.SxbOrderApiBean;
import com.lanbelio.guihua.webservice.apibean.SxbPreRedeemApiBean;
import com.lanbelio.guihua.webservice.apibean.TimiOrderCouponApiBean;
import com.lanbelio.guihua.webservice.http.GHHttpHepler;
import com.lanbelio.guihua.webservice.utlis.GHHttpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PaySxbPresenter extends GHSDKPresenter<PaySxbIView> implements PaySxbIPresenter, ConfirmCancelDialogFragment.ConfirmCancelCallBack {

    private SxbRecordDialogfragment sxbRecordDialogfragment;

    /**
     * Default callback for the SMS-code dialog, used by showBuyDialog when the product supplies
     * none. getCode creates the order, pushCode pays it with the code, and success hands the paid
     * order to payOrRedeemSxbImpl. getCode must succeed first, because pushCode does nothing while
     * orderForSxb is null.
     */
    public static class PaySxbDialogFragmentCallBack implements BaseCodeDialogFragment.BaseCodeDialogFragmentCallBack {

        /**
         * Plain carrier for the order parameters; showBuyDialog fills it from the presenter's
         * amount, chosen card, product and coupon.
         */
        public static class SxbPayBean {
            public String amount;
            public String bankcard_id;
            public String product_id;
            public String pocket_deduction_amount;
            public String coupon_id;
            public String vendor;
        }

        private SxbPayBean sxbPayBean;
        /**
         * Null until getCode succeeds. It then holds the created order, which is replaced by the
         * paid order once pushCode succeeds.
         */
        private SxbOrderApiBean orderForSxb;
        private PayOrRedeemSxbImpl payOrRedeemSxbImpl;

        public PaySxbDialogFragmentCallBack(SxbPayBean sxbPayBean, PayOrRedeemSxbImpl payOrRedeemSxbImpl) {
            this.sxbPayBean = sxbPayBean;
            this.payOrRedeemSxbImpl = payOrRedeemSxbImpl;
        }


        /**
         * The service call returns the response directly, so this blocks until the server answers.
         * A null or unsuccessful response leaves orderForSxb as it was.
         */
        @Override
        public void getCode() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("amount", sxbPayBean.amount);
            map.put("bankcard_id", sxbPayBean.bankcard_id);
            map.put("product_id", sxbPayBean.product_id);
            // The field in the bean is not read here; the request always sends "0".
            map.put("pocket_deduction_amount", "0");
            map.put("vendor", sxbPayBean.vendor);

            // coupon_id is sent only when non-empty, so a purchase without a coupon omits the key
            // entirely.
            if (StringUtils.isNotEmpty(sxbPayBean.coupon_id)) {
                map.put("coupon_id", sxbPayBean.coupon_id);
            }

            SxbOrderApiBean sxbOrderApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().createOrderForSxb(map);
            if (sxbOrderApiBean != null && sxbOrderApiBean.success) {
                orderForSxb = sxbOrderApiBean;
            }
        }

        /**
         * Returns false without any request when no order was created. On success, the paid order
         * replaces the created one, so success() forwards the paid data.
         */
        @Override
        public boolean pushCode(String code) {
            if (orderForSxb != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("sms_code", code);
                map.put("vendor", sxbPayBean.vendor);
                // The created order's uid selects which order the code pays.
                SxbOrderApiBean sxbOrderApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().payOrderForSxb(orderForSxb.data.uid, map);
                if (sxbOrderApiBean != null && sxbOrderApiBean.success) {
                    orderForSxb = sxbOrderApiBean;
                    return true;
                }
            }
            return false;
        }

        /**
         * Reads orderForSxb.data, so it relies on pushCode having stored a successful response. If
         * the product callback returns true, every activity except the main one is popped.
         */
        @Override
        public void success() {
            boolean back = payOrRedeemSxbImpl.paySxbCallBack(GHHelper.getScreenHelper().currentActivity(), orderForSxb.data);
            if (back) {
                GHHelper.getScreenHelper().popAllActiviryExceptMain(null);
            }
        }

        @Override
        public void cancle() {

        }

        /**
         * Parses the error body into CallBackFailure. If parsing throws, only a generic data-error
         * toast appears, because callBackFailure stays null and the rest is skipped.
         */
        @Override
        public void httpError(GHError e, BaseCodeIView baseCodeIView) {
            CallBackFailure callBackFailure = null;
            try {
                callBackFailure = e.getBodyAs(CallBackFailure.class);
            } catch (RuntimeException ee2) {
                GHToast.show(GHHelper.getInstance().getString(R.string.gh_date_error));
            }

            if (callBackFailure != null && !callBackFailure.success) {
                // Error number 6205 leaves the code dialog open, presumably so the user can retry.
                // Any other failure dismisses it.
                if (6205 != callBackFailure.errno) {
                    if (baseCodeIView != null) {
                        baseCodeIView.myFragmentDismiss(false);
                    }
                }

                // Shows one toast per message entry that has a non-empty list. The messages in a
                // list are joined by newlines, so ["a","b"] builds "a\nb\n".
                for (Map.Entry<String, ArrayList<String>> entry : callBackFailure.messages.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().size() > 0) {

                        String toast = "";
                        for (String message : entry.getValue()) {
                            toast += message + "\n";
                        }
                        // Drops the trailing newline, turning "a\nb\n" into "a\nb".
                        if (toast.length() > 0)
                            GHToast.show(toast.substring(0, toast.length() - 1));
                    }
                }
            }
        }
    }

    /**
     * Card that the payment or redemption will use. It comes from the server default, a user pick,
     * or the pre-redeem data. While it is null, goBuy does nothing.
     */
    private BankCardBeanApp bankCardDault;
    /**
     * All of the user's cards for this vendor; null until getBanksCardList succeeds.
     * setBankDefault, addBankDefault and the no-card branch of initBankDefault index it directly,
     * so the list must already be loaded when they run.
     */
    private ArrayList<BankCardBeanApp> bankCardList;

    /**
     * Created lazily and then reused by both selectBank and goBuy. Whichever path creates it first
     * fixes its texts and its callback.
     */
    private ConfirmCancelDialogFragment confirmCancelDialogFragment;


    /**
     * True once the card load found a default card. From then on selectBank only shows a toast.
     */
    private boolean hasDault;

    /**
     * Limits the "no coupon chosen" prompt in goBuy to one showing per presenter.
     */
    private boolean isShowPrompt;

    private PayOrRedeemSxbImpl payOrRedeemSxbImpl;

    /**
     * Null until getOrderCoupon succeeds; while it is null, selectCoupon does nothing.
     */
    private ArrayList<MyCouponBeanApp> myCouponBeanAppList;

    /**
     * Amount granularity. 1.00 means purchases must be whole units; 0.00 means redemption, which
     * turns off the multiple check in isCorrectInto.
     */
    private double step;

    /**
     * Last amount string entered. changeExpectedReturn may rewrite it (capped, reduced by a
     * coupon, clamped or cleared), and isCorrectInto, showBuyDialog and withdrawalFee read it.
     */
    private String money;

    /**
     * Coupon currently applied. It is cleared when the amount is emptied or drops below the
     * coupon's fulfill_amount.
     */
    private MyCouponBeanApp chooseCouponBeanApp;

    /**
     * Number of coupons usable at the current amount, recomputed by each useCouponNum call.
     */
    private int useNum;

    /**
     * Redemption limits from getPreRedeem. While it is null, isCorrectInto checks a redemption
     * against the purchase limits instead.
     */
    private SxbPreRedeemApiBean sxbPreRedeemApiBean;


    /**
     * Must run before any other method, since the rest read payOrRedeemSxbImpl. It sets the step
     * used by isCorrectInto.
     */
    @Override
    public void initProduct(PayOrRedeemSxbImpl payOrRedeemSxb) {

        payOrRedeemSxbImpl = payOrRedeemSxb;
        if (payOrRedeemSxbImpl.isBuy()) {
            step = 1.00;
        } else {
            step = 0.00;
        }
    }

    @Override
    public void selectCoupon() {
        if (myCouponBeanAppList != null) {
            // The picker gets the list ordered by usability, as built by useCouponNum.
            ChooseCouponActivity.startChooseCouponActivity(GHHelper.getScreenHelper().currentActivity(), payOrRedeemSxbImpl, useCouponNum(), 0);
        }
    }

    /**
     * Records the coupon picked (null means none) and updates the label. It then reruns
     * changeExpectedReturn, which can still drop the coupon if the amount is below its threshold.
     */
    @Override
    public void setCouponDefault(MyCouponBeanApp coupon, String money) {
        chooseCouponBeanApp = coupon;
        if (chooseCouponBeanApp != null) {
            getView().setCouponStr(chooseCouponBeanApp.kind.display_text);
        } else {
            if (myCouponBeanAppList != null && myCouponBeanAppList.size() > 0) {
                getView().setCouponStr(String.format(GHHelper.getInstance().getString(R.string.gh_available_num), "" + myCouponBeanAppList.size()));
            } else {
                getView().setCouponStr(GHHelper.getInstance().getString(R.string.gh_no_can_coupon));
            }
        }
        changeExpectedReturn(money);
    }

    @Override
    public MyCouponBeanApp getCouponDefault() {
        return chooseCouponBeanApp;
    }

    /**
     * Builds the picker list. Coupons whose fulfill_amount is at most the typed amount go to the
     * front in their original order, by inserting at index useNum; the others are appended. For
     * example, amount 100 with thresholds [200, 50, 80] gives [50, 80, 200] and useNum 2.
     */
    private ArrayList<MyCouponBeanApp> useCouponNum() {
        if (myCouponBeanAppList != null) {
            ArrayList<MyCouponBeanApp> arrayList = new ArrayList<MyCouponBeanApp>();
            // The parsed amount comes from the view's current text, while the branch below depends
            // on the stored money field.
            String cAmount = getView().getPurchaseAmount();
            useNum = 0;
            if (StringUtils.isNotEmpty(money)) {
                Double amount = Double.parseDouble(cAmount);
                for (MyCouponBeanApp data : myCouponBeanAppList) {
                    data.isShowTitle = false;
                    data.showTitleContent = "";
                    if (amount >= data.kind.regulation.usage_requirement_dict.fulfill_amount) {
                        data.canUsed = true;
                        arrayList.add(useNum, data);
                        useNum++;
                    } else {
                        data.canUsed = false;
                        arrayList.add(data);
                    }

                    // Matching by coupon_id marks the current choice so the picker can show it as
                    // selected.
                    if (chooseCouponBeanApp != null && chooseCouponBeanApp.coupon_id.equals(data.coupon_id)) {
                        data.isUsed = true;
                    } else {
                        data.isUsed = false;
                    }
                }
            } else {
                // With no amount, the coupon choice is dropped and every coupon is marked unusable
                // and unselected.
                chooseCouponBeanApp = null;
                for (MyCouponBeanApp data : myCouponBeanAppList) {
                    data.isShowTitle = false;
                    data.showTitleContent = "";
                    data.canUsed = false;
                    data.isUsed = false;
                    arrayList.add(data);
                }
            }

            // Sets section headers. If any coupon is usable, index 0 gets the usable-count header
            // and index useNum (the first unusable) gets the second header. Otherwise only index 0
            // gets the second header. In the [50, 80, 200] example, headers go on indexes 0 and 2.
            if (arrayList.size() > 0 && useNum <= arrayList.size()) {
                if (useNum > 0) {
                    arrayList.get(0).isShowTitle = true;
                    arrayList.get(0).showTitleContent = String.format(GHHelper.getInstance().getString(R.string.gh_use_coupon_num), useNum);
                    if (useNum < arrayList.size()) {
                        arrayList.get(useNum).isShowTitle = true;
                        arrayList.get(useNum).showTitleContent = GHHelper.getInstance().getString(R.string.gh_no_limit_coupon);
                    }

                } else {
                    arrayList.get(0).isShowTitle = true;
                    arrayList.get(0).showTitleContent = GHHelper.getInstance().getString(R.string.gh_no_limit_coupon);
                }
            }

            return arrayList;
        }
        return null;
    }

    /**
     * Loads the cards for the product's vendor, replacing bankCardList on every successful
     * response. A failed response leaves the list as it was. The try/finally keeps the loading
     * counter balanced even if the call throws.
     */
    @Override
    @Background
    public void getBanksCardList() {
        try {
            showDialog();
            HashMap<String, String> hMap = new HashMap<String, String>();
            hMap.put("partner", payOrRedeemSxbImpl.getWalletProductBean().vendor.name);
            BanksForUserApiBean banksForUserApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().getBanksCardList(hMap);
            if (null != banksForUserApiBean && banksForUserApiBean.success) {
                bankCardList = new ArrayList<BankCardBeanApp>();
                // No cards: the view shows the empty-card state and the buy button is disabled.
                if (banksForUserApiBean.data == null || banksForUserApiBean.data.size() == 0) {
                    getView().isShowBankDefault(true, false);
                    getView().changGoBuyClickable(false);
                } else {

                    for (BankCardBean bankcardBean : banksForUserApiBean.data) {

                        BankCardBeanApp bankCardBeanApp = new BankCardBeanApp();
                        bankCardBeanApp.setBankCard(bankcardBean);

                        // A card flagged is_default becomes bankCardDault as a separate object
                        // from the list entry. If several cards are flagged, the last one wins.
                        if (bankcardBean.is_default) {
                            bankCardDault = new BankCardBeanApp();
                            bankCardDault.setBankCard(bankcardBean);
                            bankCardBeanApp.localShowDefault = true;
                        }

                        bankCardList.add(bankCardBeanApp);
                    }

                    initBankDefault();
                    if (bankCardDault != null) {
                        hasDault = true;
                    }
                }
            }
        } finally {
            closeDialog();
        }

    }


    @Override
    public void selectBank() {
        // The amount is validated first, so card choice is offered only after a valid amount.
        if (!isCorrectInto()) {
            return;
        }
        // With a server default card, or when redeeming, only a toast appears. Otherwise a
        // confirmation dialog opens, and its confirm leads to comfirm().
        if (hasDault || !payOrRedeemSxbImpl.isBuy()) {
            GHToast.show(GHHelper.getInstance().getString(R.string.gh_binding_card_info), Gravity.CENTER, 0, 0);
        } else {
            if (confirmCancelDialogFragment == null) {
                String confrim = GHHelper.getInstance().getString(R.string.gh_confirm);
                String cancle = GHHelper.getInstance().getString(R.string.gh_cancle);
                String content = GHHelper.getInstance().getString(R.string.gh_binding_card_info);

                confirmCancelDialogFragment = ConfirmCancelDialogFragment.newInstance(cancle, confrim, content, this);
            }
            confirmCancelDialogFragment.show(getFManager(), "");
        }
    }

    /**
     * With known cards, opens the payment-method chooser: picking an existing card calls
     * setBankDefault and adding one calls addBankDefault. With no cards, it goes straight to the
     * add-card screen.
     */
    @Override
    public void comfirm() {
        ArrayList<BankCardBeanApp> cardBeanApps = bankCardList;
        if (cardBeanApps != null && cardBeanApps.size() > 0) {
            PayMethodActivity.startPayMethodActivity(new PayMethodImpl() {

                @Override
                public void PayMethodCallBack(BankCardBeanApp bankCardBeanApp, boolean isAdd) {
                    if (isAdd) {
                        addBankDefault(bankCardBeanApp);
                    } else {
                        setBankDefault(bankCardBeanApp);
                    }
                }

                @Override
                public ArrayList<BankCardBeanApp> getBankList() {
                    return bankCardList;
                }

                @Override
                public String getPartner() {
                    return payOrRedeemSxbImpl.getWalletProductBean().vendor.name;
                }

                @Override
                public AgreementBean getAgreement() {
                    AgreementBean agreementBean = new AgreementBean();
                    agreementBean.name = GHHelper.getInstance().getString(R.string.gh_purse_sale_agreement_content);
                    return super.getAgreement();
                }
            });
        } else {
            AddBankCardActivity.startAddBankCardActivity(new AddBankCardImpl() {
                @Override
                public void AddBankCardCallBack(BankCardBeanApp bankCardBeanApp) {
                    addBankDefault(bankCardBeanApp);
                }

                @Override
                public String getPartner() {
                    return payOrRedeemSxbImpl.getWalletProductBean().vendor.name;
                }
            });
        }
    }

    /**
     * Cancelling the card confirmation changes nothing.
     */
    @Override
    public void cancle() {
    }

    /**
     * Clears the flags on every card and sets them again only on the card whose bankcardId
     * matches. The buy button is enabled only when the chosen card is found in the list.
     */
    @Override
    public void setBankDefault(BankCardBeanApp card) {
        bankCardDault = card;
        for (int i = 0; i < bankCardList.size(); i++) {
            bankCardList.get(i).isDefault = false;
            bankCardList.get(i).localShowDefault = false;
            if (bankCardList.get(i).bankcardId.equals(bankCardDault.bankcardId)) {
                bankCardList.get(i).isDefault = true;
                bankCardList.get(i).localShowDefault = true;
                getView().changGoBuyClickable(true);
            }
        }

        initBankDefault();
    }

    /**
     * Puts the new card in place of the entry whose bank.uid matches, or appends it when none
     * matches. Replacing in place keeps the list size fixed, so the indexed loop stays valid.
     */
    @Override
    public void addBankDefault(BankCardBeanApp card) {
        bankCardDault = card;
        bankCardDault.isDefault = true;
        bankCardDault.localShowDefault = true;
        boolean isRepeat = false;
        for (int i = 0; i < bankCardList.size(); i++) {
            bankCardList.get(i).isDefault = false;
            bankCardList.get(i).localShowDefault = false;
            if (bankCardList.get(i).bank.uid.equals(bankCardDault.bank.uid)) {
                bankCardList.remove(i);
                bankCardList.add(i, bankCardDault);
                isRepeat = true;
            }
        }
        if (!isRepeat) {
            bankCardList.add(bankCardDault);
        }

        getView().changGoBuyClickable(true);

        initBankDefault();
    }

    /**
     * Stores the amount and validates it. A purchase with a card may first show the coupon prompt
     * and otherwise opens the code dialog. A redemption with a card goes to moveMoney. Without a
     * card, nothing happens.
     */
    @Override
    @Background
    public void goBuy(String money) {
        this.money = money;

        if (!isCorrectInto()) {
            return;
        }

        if (payOrRedeemSxbImpl == null || payOrRedeemSxbImpl.getWalletProductBean() == null) {
            return;
        }
        if (payOrRedeemSxbImpl.isBuy()) {
            if (null != bankCardDault) {
                // Prompts only once, and only when coupons exist but none is chosen.
                if (!isShowPrompt && chooseCouponBeanApp == null && myCouponBeanAppList != null && myCouponBeanAppList.size() > 0) {
                    isShowPrompt = true;
                    if (confirmCancelDialogFragment == null) {
                        String confrim = GHHelper.getInstance().getString(R.string.gh_pay_confirm);
                        String cancle = GHHelper.getInstance().getString(R.string.gh_pay_cancle);
                        String content = GHHelper.getInstance().getString(R.string.gh_pay_content);
                        // The prompt's cancle callback goes on to the code dialog, while its
                        // comfirm callback does nothing.
                        confirmCancelDialogFragment = ConfirmCancelDialogFragment.newInstance(confrim, cancle, content, new ConfirmCancelDialogFragment.ConfirmCancelCallBack() {
                            @Override
                            public void comfirm() {
                            }

                            @Override
                            public void cancle() {
                                showBuyDialog();
                            }
                        });
                    }
                    confirmCancelDialogFragment.show(getFManager(), "");
                    // Returns here so the payment waits for the prompt's answer.
                    return;
                }
                showBuyDialog();
            }
        } else {
            if (null != bankCardDault) {
                moveMoney(money);
            }
        }
    }


    /**
     * Needs bankCardDault to be non-null, which goBuy ensures. The same parameters go into
     * whichever bean type the chosen callback uses.
     */
    protected void showBuyDialog() {
        if (payOrRedeemSxbImpl.getPaySxbDialogBaseCallBack() == null) {

            PaySxbDialogFragmentCallBack.SxbPayBean sxbPayBean = new PaySxbDialogFragmentCallBack.SxbPayBean();
            sxbPayBean.amount = money;
            sxbPayBean.bankcard_id = bankCardDault.bankcardId;
            sxbPayBean.pocket_deduction_amount = "0";
            sxbPayBean.product_id = payOrRedeemSxbImpl.getWalletProductBean().uid;
            sxbPayBean.vendor = payOrRedeemSxbImpl.getWalletProductBean().vendor.name;
            if (chooseCouponBeanApp != null) {
                sxbPayBean.coupon_id = chooseCouponBeanApp.coupon_id;
            }

            BaseCodeDialogFragment.newInstance(new PaySxbDialogFragmentCallBack(sxbPayBean, payOrRedeemSxbImpl)).show(getFManager(), "");
        } else {

            PaySxbDialogBaseCallBack.SxbPayBean sxbPayBean = new PaySxbDialogBaseCallBack.SxbPayBean();
            sxbPayBean.amount = money;
            sxbPayBean.bankcard_id = bankCardDault.bankcardId;
            sxbPayBean.pocket_deduction_amount = "0";
            sxbPayBean.product_id = payOrRedeemSxbImpl.getWalletProductBean().uid;
            sxbPayBean.vendor = payOrRedeemSxbImpl.getWalletProductBean().vendor.name;
            if (chooseCouponBeanApp != null) {
                sxbPayBean.coupon_id = chooseCouponBeanApp.coupon_id;
            }

            final PaySxbDialogBaseCallBack baseCallBack = payOrRedeemSxbImpl.getPaySxbDialogBaseCallBack();
            baseCallBack.setSxbPayBean(sxbPayBean);
            baseCallBack.setWalletProductBean(payOrRedeemSxbImpl.getWalletProductBean());
            BaseCodeDialogFragment baseCodeDialogFragment = BaseCodeDialogFragment.newInstance(baseCallBack);
            baseCodeDialogFragment.show(getFManager(), "");
            // Passed after show so the callback can control the dialog, for example dismissing it
            // from httpError.
            baseCallBack.setBaseCodeIView(baseCodeDialogFragment);
        }
    }

    /**
     * Recomputes everything derived from the typed amount and may rewrite money. A positive
     * purchase always returns early, as does a positive redemption once pre-redeem data has
     * loaded. Everything else falls through to the reset at the end.
     */
    @Override
    public void changeExpectedReturn(String money) {
        this.money = money;

        if (StringUtils.isNotEmpty(this.money)) {
            Double moneyDouble = Double.parseDouble(this.money);
            if (moneyDouble.doubleValue() > 0.00) {
                if (payOrRedeemSxbImpl.isBuy()) {
                    // Caps a purchase at rest_hold_amount. For example, with 5000 left and 6000
                    // typed, a toast appears and both money and the input become 5000 as formatted
                    // by getDoubleToString.
                    if (moneyDouble > payOrRedeemSxbImpl.getWalletProductBean().rest_hold_amount) {
                        GHToast.show(String.format(GHHelper.getInstance().getString(R.string.gh_more_sxb_max), "" + payOrRedeemSxbImpl.getWalletProductBean().max_amount
                                , GHSDKStringUtils.getDoubleToString(payOrRedeemSxbImpl.getWalletProductBean().rest_hold_amount)));

                        this.money = GHSDKStringUtils.getDoubleToString(payOrRedeemSxbImpl.getWalletProductBean().rest_hold_amount);
                        moneyDouble = payOrRedeemSxbImpl.getWalletProductBean().rest_hold_amount;
                        getView().setPurchaseAmount(GHSDKStringUtils.getDoubleToString(payOrRedeemSxbImpl.getWalletProductBean().rest_hold_amount));
                    }
                    // At or above min_amount, the buy button is enabled if a card is chosen;
                    // otherwise the view's card prompt is made clickable. Below the minimum, both
                    // are turned off.
                    if (moneyDouble >= payOrRedeemSxbImpl.getWalletProductBean().min_amount) {

                        if (bankCardDault != null) {
                            getView().changGoBuyClickable(true);
                        } else {
                            getView().isShowClickableBank(true);
                        }
                    } else {
                        if (bankCardDault != null) {
                            getView().changGoBuyClickable(false);
                        } else {
                            getView().isShowClickableBank(false);
                        }
                    }
                    // Uses this.money, which may already be capped above.
                    String expectedReturn = calculationExpectedReturn() + GHHelper.getInstance().getString(R.string.gh_yuan);
                    getView().setExpectedReturn(expectedReturn);

                    if (chooseCouponBeanApp != null) {
                        // The coupon's extra rate counts only while the amount meets its
                        // fulfill_amount.
                        if (moneyDouble >= chooseCouponBeanApp.kind.regulation.usage_requirement_dict.fulfill_amount) {

                            if (chooseCouponBeanApp.kind.regulation.benefit.extra_rate > 0.00) {
                                String addReturn = calculationExpectedReturn(payOrRedeemSxbImpl.getWalletProductBean().annual_rate,
                                        chooseCouponBeanApp.kind.regulation.benefit.extra_rate,
                                        moneyDouble, chooseCouponBeanApp.kind.regulation.benefit.effective_quota);
                                getView().showCouponAdd(addReturn + GHHelper.getInstance().getString(R.string.gh_yuan));
                            } else {
                                getView().showCouponAdd("");
                            }

                            if (chooseCouponBeanApp.kind.regulation.benefit.deduct_amount > 0) {

                                // A deduction coupon lowers the payable amount shown. For example,
                                // 1000 with deduct_amount 10 gives money "990.0", since a Double
                                // is concatenated.
                                this.money = "" + (moneyDouble - chooseCouponBeanApp.kind.regulation.benefit.deduct_amount);
                            }
                        } else {
                            // Below the threshold, the coupon is dropped and the label falls back
                            // to the count of available coupons.
                            chooseCouponBeanApp = null;
                            getView().setCouponStr(String.format(GHHelper.getInstance().getString(R.string.gh_available_num), "" + myCouponBeanAppList.size()));
                        }
                    } else {

                        getView().showCouponAdd("");
                        if (myCouponBeanAppList != null && myCouponBeanAppList.size() > 0) {
                            getView().setCouponStr(String.format(GHHelper.getInstance().getString(R.string.gh_available_num), "" + myCouponBeanAppList.size()));
                        } else {
                            getView().setCouponStr(GHHelper.getInstance().getString(R.string.gh_no_can_coupon));
                        }
                        chooseCouponBeanApp = null;
                        getView().showCouponAdd("");
                    }


                    {
                        if (moneyDouble >= payOrRedeemSxbImpl.getWalletProductBean().min_amount) {
                            // The button text shows this.money, which is the amount after any
                            // capping or deduction.
                            getView().setGoNextText(String.format(GHHelper.getInstance().getString(R.string.gh_pay_real_money), this.money));
                        } else {
                            getView().setGoNextText(GHHelper.getInstance().getString(R.string.gh_buy));
                        }
                    }

                    return;
                } else {
                    if (sxbPreRedeemApiBean != null) {
                        // Below the redemption minimum, money becomes that minimum and the method
                        // returns without updating the view.
                        if (moneyDouble < sxbPreRedeemApiBean.data.min_redeem_amount) {
                            this.money = "" + sxbPreRedeemApiBean.data.min_redeem_amount;
                            return;
                        }

                        // Above today's remaining amount, money is capped to it and a toast
                        // appears.
                        if (moneyDouble > sxbPreRedeemApiBean.data.remaining_amount_today) {
                            this.money = "" + sxbPreRedeemApiBean.data.remaining_amount_today;
                            GHToast.show(GHHelper.getInstance().getString(R.string.gh_more_today_withdrawals_hold));
                        }

                        // The fee label is recomputed only when no free redemptions remain;
                        // otherwise it is left unchanged.
                        if (sxbPreRedeemApiBean.data.residual_redemption_times <= 0) {
                            withdrawalFee();
                        }
                        getView().setPurchaseAmount("" + this.money);
                        getView().changGoBuyClickable(true);
                        return;
                    }
                }
            }
        } else {
            if (payOrRedeemSxbImpl.isBuy()) {
                getView().setGoNextText(GHHelper.getInstance().getString(R.string.gh_buy));
            }
        }

        // Reset path, reached for an empty, zero or negative amount, or for a redemption before
        // pre-redeem data is loaded. It clears the amount, fee, coupon and button states.
        this.money = "";
        getView().setPurchaseAmount("");
        getView().setExpectedReturn("0.00");
        withdrawalFee();
        getView().changGoBuyClickable(false);
        getView().isShowClickableBank(false);
        chooseCouponBeanApp = null;
        if (myCouponBeanAppList != null && myCouponBeanAppList.size() > 0) {
            getView().setCouponStr(String.format(GHHelper.getInstance().getString(R.string.gh_available_num), "" + myCouponBeanAppList.size()));
        } else {
            getView().setCouponStr(GHHelper.getInstance().getString(R.string.gh_no_can_coupon));
        }
        getView().showCouponAdd("");

    }

    /**
     * Loads the redemption limits for the product. The field is assigned whatever the call
     * returns, before success is checked.
     */
    @Override
    @Background
    public void getPreRedeem() {
        try {
            showDialog();
            sxbPreRedeemApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().getPreRedeem(payOrRedeemSxbImpl.getWalletProductBean().uid);
            if (sxbPreRedeemApiBean != null && sxbPreRedeemApiBean.success) {
                // While free redemptions remain, the fixed service fee is shown; once none remain,
                // "0" is shown here.
                if (sxbPreRedeemApiBean.data.residual_redemption_times > 0) {
                    getView().setwithdraw(sxbPreRedeemApiBean.data.fixed_service_fee + "", "" + sxbPreRedeemApiBean.data.service_fee_desc
                            , sxbPreRedeemApiBean.data.remaining_amount_today + "", sxbPreRedeemApiBean.data.min_redeem_amount + "");
                } else {
                    getView().setwithdraw("0", "" + sxbPreRedeemApiBean.data.service_fee_desc
                            , "" + sxbPreRedeemApiBean.data.remaining_amount_today, "" + sxbPreRedeemApiBean.data.min_redeem_amount);
                }

                getView().setBanknIformation(sxbPreRedeemApiBean.data.bankcard_desc);
                getView().setWithdrawRuleUrl(sxbPreRedeemApiBean.data.redeem_rule_url);
                // The redemption card comes from the pre-redeem data. Only its bankcardId is set,
                // which is the only card field moveMoney reads.
                if (bankCardDault == null) {
                    BankCardBeanApp bankCardBeanApp = new BankCardBeanApp();
                    bankCardBeanApp.bankcardId = sxbPreRedeemApiBean.data.bankcard_id;
                    bankCardDault = bankCardBeanApp;
                } else {
                    bankCardDault.bankcardId = sxbPreRedeemApiBean.data.bankcard_id;
                }
            }
        } finally {
            closeDialog();
        }
    }

    /**
     * Disables the button during the request. The product's redeemDispose gets the first chance;
     * when it returns true, the default moveSxb request is skipped.
     */
    private void moveMoney(String money) {

        getView().changGoBuyClickable(false);
        try {
            showDialog();
            if (!payOrRedeemSxbImpl.redeemDispose(GHHelper.getScreenHelper().currentActivity(), payOrRedeemSxbImpl.getWalletProductBean().uid, money, bankCardDault.bankcardId)) {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("bankcard_id", bankCardDault.bankcardId);
                hashMap.put("product_id", payOrRedeemSxbImpl.getWalletProductBean().uid);
                hashMap.put("redeem_amount", money);
                MoveSxbApiBean moveSxbApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().moveSxb(hashMap);
                if (moveSxbApiBean != null && moveSxbApiBean.success) {
                    // On success the HTTP helper's cache is cleared before control passes to the
                    // product callback, which may pop every activity but the main one.
                    GHHttpHepler.getInstance().clearCache();
                    boolean back = payOrRedeemSxbImpl.redeemSxbCallBack(GHHelper.getScreenHelper().currentActivity(), moveSxbApiBean.data);
                    if (back) {
                        GHHelper.getScreenHelper().popAllActiviryExceptMain(null);
                    }
                }
            }
            // Reached after both success and failure responses, but skipped if a call throws; the
            // dialog still closes in finally.
            getView().changGoBuyClickable(true);
        } finally {
            closeDialog();
        }
    }

    /**
     * Nesting count of open loading requests. For example, two overlapping loaders raise it to 2:
     * the dialog is shown only at 1 and dismissed only when it returns to 0.
     */
    private int showLoadingNum = 0;
    private LoadingDialogFragment loadingDialogFragment;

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

    private void closeDialog() {
        L.i("closeDialog");
        showLoadingNum--;
        if (showLoadingNum == 0) {
            if (loadingDialogFragment != null)
                loadingDialogFragment.dismiss();
        }
    }

    /**
     * Shows the chosen card as its name plus the last four characters of its number. A number of
     * fewer than four characters shows empty parentheses.
     */
    private void initBankDefault() {
        if (bankCardDault != null && bankCardDault.bankCardNum != null) {
            String cardNum = "";
            if (bankCardDault.bankCardNum.length() >= 4) {
                cardNum = bankCardDault.bankCardNum.substring(bankCardDault.bankCardNum.length() - 4);
            }

            String useBank = bankCardDault.bankName + "(" + cardNum + ")";
            getView().setBank(useBank);

            String limit = "";
            // Shortens round limits. 50000 shows as "5" with the gh_wan suffix; 15000 fails the
            // first test, since the remainder by 10000 is 5000, and shows as "15" with gh_qian;
            // 2500 shows as "2500.0".
            if (bankCardDault.bankCardLimit >= 10000.00 && bankCardDault.bankCardLimit % 10000.00 == 0.00) {
                limit = GHSDKStringUtils.DecimalNumberParse(bankCardDault.bankCardLimit / 10000.00 + "", 0) + GHHelper.getInstance().getString(R.string.gh_wan);
            } else if (bankCardDault.bankCardLimit >= 1000.00 && bankCardDault.bankCardLimit % 1000.00 == 0.00) {
                limit = GHSDKStringUtils.DecimalNumberParse(bankCardDault.bankCardLimit / 1000.00 + "", 0) + GHHelper.getInstance().getString(R.string.gh_qian);
            } else {
                limit = bankCardDault.bankCardLimit + "";
            }
            getView().setBankLimit(String.format(GHHelper.getInstance().getString(R.string.gh_bank_limit), limit + ""));
            getView().isShowBankDefault(false, false);
        } else {
            // With no chosen card, this reads bankCardList, so the list must already be loaded.
            if (bankCardList.size() > 0) {
                getView().isShowBankDefault(true, true);
            } else {
                getView().isShowBankDefault(true, false);
            }
        }
    }

    /**
     * Checks the money field against the GHSDKContants.NUMBER pattern, then checks it against the
     * step and the limits, showing a toast and returning false at the first failure.
     */
    private boolean isCorrectInto() {
        if (!StringUtils.isEmpty(money) && money.matches(GHSDKContants.NUMBER)) {
            Double moneyDouble = Double.parseDouble(money);

            // For purchases, a fractional amount is rounded down. For example, 12.5 % 1 = 0.5
            // gives 12.0, which is written to the input; a toast follows and the call returns
            // false. The expected return shown is computed from the unrounded money field.
            if (step != 0.00 && moneyDouble % step != 0) {
                Double roundedMoney = moneyDouble - moneyDouble % step;
                getView().setPurchaseAmount(roundedMoney + "");
                String expectedReturn = calculationExpectedReturn();
                getView().setExpectedReturn(expectedReturn);
                GHToast.show(String.format(GHHelper.getInstance().getString(R.string.gh_is_not_integer_multiples_str), GHSDKStringUtils.getDoubleToString(step)));
                return false;
            } else {

                // A purchase, or a redemption before the pre-redeem data arrives, is checked
                // against the product's remaining hold, its minimum and the chosen card's limit.
                if (payOrRedeemSxbImpl.isBuy() || sxbPreRedeemApiBean == null) {
                    if (moneyDouble > payOrRedeemSxbImpl.getWalletProductBean().rest_hold_amount) {
                        GHToast.show(String.format(GHHelper.getInstance().getString(R.string.gh_more_sxb_max), "" + payOrRedeemSxbImpl.getWalletProductBean().max_amount
                                , GHSDKStringUtils.getDoubleToString(payOrRedeemSxbImpl.getWalletProductBean().rest_hold_amount)));
                        return false;
                    }
                    if (moneyDouble < payOrRedeemSxbImpl.getWalletProductBean().min_amount) {
                        GHToast.show(String.format(GHHelper.getInstance().getString(R.string.gh_is_not_low_limit), "" + payOrRedeemSxbImpl.getWalletProductBean().min_amount));
                        return false;
                    }
                    if (bankCardDault != null && moneyDouble > bankCardDault.bankCardLimit) {
                        GHToast.show(GHHelper.getInstance().getString(R.string.gh_more_bank_limit));
                        return false;
                    }


                } else {
                    // A redemption with loaded data is checked against today's remaining amount.
                    if (moneyDouble > sxbPreRedeemApiBean.data.remaining_amount_today) {
                        GHToast.show(GHHelper.getInstance().getString(R.string.gh_more_today_withdrawals_hold));
                        return false;
                    }
                    if (moneyDouble > moneyDouble) {
                        GHToast.show(GHHelper.getInstance().getString(R.string.gh_less_withdrawals_money));
                        return false;
                    }
                }
            }
            return true;
        } else {
            GHToast.show(GHHelper.getInstance().getString(R.string.gh_please_input_amount));
            return false;
        }
    }


    /**
     * Daily return is annual_rate percent of the amount over 365 days, minus 0.001, rounded half
     * up to two places. For example, rate 3.65 and amount 10000 give 1.0 - 0.001 = 0.999, which
     * shows as "1.00".
     */
    private String calculationExpectedReturn() {
        Double money_sxb = payOrRedeemSxbImpl.getWalletProductBean().annual_rate * Double.parseDouble(money) / 365 / 100 - 0.001;
        return GHSDKStringUtils.DecimalNumberParse(money_sxb + "", 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Same formula as the no-argument version, but with the rate and amount passed in.
     */
    private String calculationExpectedReturn(double annualRate, double money) {
        Double money_sxb = annualRate * money / 365 / 100 - 0.001;
        return GHSDKStringUtils.DecimalNumberParse(money_sxb + "", 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * For example, rate 3.65, extra rate 3.65, amount 20000 and quota 10000 give 2.0 + 1.0 - 0.001
     * = 2.999, which rounds to "3.00".
     */
    private String calculationExpectedReturn(double annualRate, double extraRate, double money, double effective_quota) {
        // the coupon's extra rate only applies up to its effective quota
        double quotaMoney = money;
        if (money > effective_quota) {
            quotaMoney = effective_quota;
        }
        double dailyReturn = annualRate * money / 365 / 100;
        double dailyExtraReturn = quotaMoney * extraRate / 365 / 100;

        Double money_sxb = dailyReturn + dailyExtraReturn - 0.001;
        return GHSDKStringUtils.DecimalNumberParse(money_sxb + "", 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * The fee is money times service_fee_rate percent, rounded half up to two places, plus the
     * gh_yuan suffix. For example, 1000 at rate 0.1 gives "1.00". It shows "0" when there is no
     * pre-redeem data, the rate is zero or money is empty.
     */
    private void withdrawalFee() {
        String wFee = "";
        if (sxbPreRedeemApiBean != null && sxbPreRedeemApiBean.data.service_fee_rate != 0.00
                && StringUtils.isNotEmpty(money)) {
            wFee = GHSDKStringUtils.DecimalNumberParse(Double.parseDouble(money) * sxbPreRedeemApiBean.data.service_fee_rate / 100 + "", 2, BigDecimal.ROUND_HALF_UP) + GHHelper.getInstance().getString(R.string.gh_yuan);
        } else {
            wFee = "0" + GHHelper.getInstance().getString(R.string.gh_yuan);
        }
        getView().setWithdrawaFlee(wFee);
    }

    @Override
    @Background
    public void getOrderCoupon() {
        try {

            showDialog();
            Map<String, String> map = new HashMap<String, String>();
            map.put("vendor", payOrRedeemSxbImpl.getWalletProductBean().vendor.name);
            BaseApiBean baseApiBean;
            // One specific package channel uses a different endpoint, and that endpoint's response
            // type holds its list directly in data.
            if ("Timi".equals(GHHttpUtils.getPackageChannel())) {
                baseApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().getTiMiOrderCouponBean(payOrRedeemSxbImpl.getWalletProductBean().uid, map);
            } else {
                baseApiBean = GHHttpHepler.getInstance().getHttpIServiceForLogin().getOrderCouponBean(payOrRedeemSxbImpl.getWalletProductBean().uid, map);
            }
            // On any successful response, myCouponBeanAppList is replaced by a new list, so
            // coupons from an earlier load do not remain.
            if (baseApiBean != null && baseApiBean.success) {
                ArrayList<MyCouponBean> list = null;
                // The response type picks where the list lives. If it matches neither class, list
                // stays null and the no-coupon state is shown.
                if (baseApiBean instanceof TimiOrderCouponApiBean) {
                    TimiOrderCouponApiBean getOrderCouponApiBean = (TimiOrderCouponApiBean) baseApiBean;
                    list = getOrderCouponApiBean.data;
                } else if (baseApiBean instanceof OrderCouponApiBean) {
                    OrderCouponApiBean getOrderCouponApiBean = (OrderCouponApiBean) baseApiBean;
                    list = getOrderCouponApiBean.data.coupons;
                }

                myCouponBeanAppList = new ArrayList<MyCouponBeanApp>();

                // In the null-list case, initBankDefault is not called; it runs only when a list
                // came back.
                if (list == null) {
                    getView().setCouponStr(GHHelper.getInstance().getString(R.string.gh_no_can_coupon));
                    getView().setCouponClickableRed(false);
                } else {

                    if (list != null && list.size() > 0) {
                        for (MyCouponBean data : list) {
                            MyCouponBeanApp couponBeanApp = new MyCouponBeanApp();
                            couponBeanApp.setMyCouponBean(data);
                            myCouponBeanAppList.add(couponBeanApp);
                        }
                    }

                    if (myCouponBeanAppList != null && myCouponBeanAppList.size() > 0) {
                        getView().setCouponClickableRed(true);
                        getView().setCouponStr(String.format(GHHelper.getInstance().getString(R.string.gh_available_num), "" + myCouponBeanAppList.size()));
                    } else {
                        getView().setCouponClickableRed(false);
                        getView().setCouponStr(GHHelper.getInstance().getString(R.string.gh_no_can_coupon));
                    }
                    initBankDefault();
                }
            }
        } finally {
            closeDialog();
        }
    }


    /**
     * The base class handles the error first; the buy button is then enabled again.
     */
    @Override
    public void errorHttp(GHError error) {
        super.errorHttp(error);
        getView().changGoBuyClickable(true);
    }

    /**
     * Does not call the base class. It logs with this presenter's tag, disables the buy button and
     * shows the server-busy toast.
     */
    @Override
    public void errorNetWork() {
        L.tag(initTag());
        L.e("errorNetWork()");
        getView().changGoBuyClickable(false);
        GHToast.show(GHHelper.getInstance().getString(R.string.gh_server_busy));
    }

    /**
     * The base class handles it first; the buy button is then disabled.
     */
    @Override
    public void errorUnexpected() {
        super.errorUnexpected();
        getView().changGoBuyClickable(false);
    }

}
