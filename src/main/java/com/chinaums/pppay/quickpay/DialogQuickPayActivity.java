/*
 * Runs a quick-pay confirmation dialog. It reads the merchant order arguments from the launching
 * intent. Before showing amounts it places the order on the server, sometimes after a coupon check
 * or an instalment-plan lookup, and then shows the amount, any discount or instalment fee, and the
 * chosen card. Confirming opens a password screen, and the key data it returns is submitted as the
 * payment for the stored order number. A confirm tap made before the order number arrives sets
 * pendingPasswordJump, so the order success callback opens the password screen later. Results go
 * to QuickPayService through sendResult, which also finishes and exits the app; in POS pay mode
 * PayResultHolder is notified as well or instead. Every network callback redraws the dialog from
 * shared fields (payAmount, couponDesc, selectedInstalment, payInfo and the dialog's views), and
 * the static timeOut and successDialog outlive a single instance.
 */
package com.chinaums.pppay.quickpay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.AddCardActivity;
import com.chinaums.pppay.BasicActivity;
import com.chinaums.pppay.HelpActivity;
import com.chinaums.pppay.R;
import com.chinaums.pppay.SelectBankCardActivity;
import com.chinaums.pppay.SetPasswordActivity;
import com.chinaums.pppay.VerifySmsCodeActivity;
import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.app.AppManager;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.InstalmentInfo;
import com.chinaums.pppay.model.PayParams;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.DefaultNetCallback;
import com.chinaums.pppay.net.action.GetInstallInfoAction;
import com.chinaums.pppay.net.action.GetSalesInfoAndPlaceOrderAction;
import com.chinaums.pppay.net.action.QuickPayAction;
import com.chinaums.pppay.net.action.VerifyCouponAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.PayUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The lint suppression covers the wake lock that onResume creates and acquires on every resume and
 * that onPause releases, so the lock is held only while this screen is in the foreground.
 */
@SuppressLint("Wakelock")
public class DialogQuickPayActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Cancel button inside the dialog; onClick answers it with the give-up prompt.
     */
    private View cancelView;
    /**
     * Card row inside the dialog. Tapping it opens card selection unless orderInfo.changeCardFlag
     * is "0".
     */
    private RelativeLayout cardInfoContainer;
    TextView cardInfoView;
    /**
     * The confirmation dialog built at the end of onCreate. Every network callback redraws it only
     * while it is non-null. dismissDialog and onDestroy set it to null, so a callback that arrives
     * after a successful payment or after destruction leaves the UI alone.
     */
    Dialog dialog;
    private TextView phoneNumView;
    /**
     * Sign value from the launch arguments, passed unchanged into the order request.
     */
    private String sign;
    /**
     * Comes from the top-level intent extra, or is empty. When it is empty, onClick fills it from
     * the matching seed item. A value of "1" sends the user to AddCardActivity instead of the
     * password screen.
     */
    private String signFlag;
    /**
     * Created and acquired in onResume, then released and set to null in onPause.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Order amount as a decimal string. onCreate sets it to "0" when the argument is null. The
     * discount math parses it with Float.valueOf, so it must stay numeric.
     */
    String amount = "";
    private String merchantId = "";

    private String merOrderId = "";
    private String merchantUserId = "";
    private String mobile = "";
    private String notifyUrl = "";
    /**
     * Simple name of the screen that launched this one, or empty. After a POS-mode payment
     * succeeds, SetPasswordActivity or VerifySmsCodeActivity here also sends the user back to
     * AddCardActivity.
     */
    String pageFrom = "";
    /**
     * Card and channel used for the order and the payment. onCreate and onResume replace it with
     * selectedPayInfo. Its paymentMedium picks the flow: "8" is the instalment flow, and "9" uses
     * the account-pay label and the default card number.
     */
    DefaultPayInfo payInfo = new DefaultPayInfo();
    /**
     * Result-bundle keys used outside POS pay mode; POS mode uses errCode and errInfo instead.
     */
    String statusKey = "resultStatus";
    String infoKey = "resultInfo";
    TextView amountView;
    TextView origAmtDescView, origAmtView;
    TextView payAmountView;
    /**
     * couponCode2, payAmount and couponDesc are written only together, when a coupon or order
     * response carries all three. The redraw shows a discount row only when payAmount and
     * couponDesc are both non-empty. onCreate resets all three to empty.
     */
    public String couponCode2 = "";
    public String payAmount = "";
    public String couponDesc = "";
    /**
     * Server order number. It starts empty and may come from the launch arguments or from
     * WelcomeActivity.orderId. Each successful order response overwrites it. While it is blank,
     * the confirm button defers the password step.
     */
    private String orderId = "";
    /**
     * Key data that the password screen returns under "keyData"; it is sent as keyData in the
     * payment request.
     */
    private String payKeyData;
    private ImageView rightArrow;
   private ImageView helpIcon;
    /**
     * Memo from the launch arguments. It is forwarded to the order request, the password screen
     * and the add-card screen.
     */
    private String appendMemo = "";
	/**
	 * 为 true 时以对话框提示网络错误
	 */
	boolean showErrors = false;
	/**
	 * 分期付款中选择的分期id
	 */

	String installCode  = null;
	/**
	 * installCode and instalmentFee are copied from selectedInstalment before each placeOrder call
	 * in the instalment flow. The order request sends them only when paymentMedium is "8".
	 */
	String instalmentFee = null;
	/**
	 * 存储被选中的分期付款的项目 用于在最后支付的界面显示
	 */
	protected InstalmentInfo selectedInstalment = null;
	String interestFreeAmt = "";


	/**
	 * Masks the middle of a phone number. It keeps indexes 0 to 2, every index from 7 on, and the
	 * last character, and writes "*" for the rest. "12345678901" gives "123****8901", the shorter
	 * "12345" gives "123*5", and an empty string returns empty.
	 */
	private static String maskPhone(String phone) {
        String masked = "";
        // The loop has no condition and ends only through the return, once i passes the last
        // index.
        for (int i = 0; ; i++) {
            if (i >= phone.length()) {
                return masked;
            }
            if ((i <= 2) || (i >= 7)) {
                masked = masked + phone.toCharArray()[i];
            } else if (i == phone.length() - 1) {
                masked = masked + phone.toCharArray()[i];
            } else {
            	masked = masked + "*";
            }
        }
    }

    /**
     * Passes the result bundle to QuickPayService under "pay_result", finishes this activity and
     * asks AppManager to exit the app. finish only schedules the close, so callers can still
     * notify PayResultHolder after this call returns.
     */
    private void sendResult(Bundle resultBundle) {
        Intent serviceIntent = new Intent(this, QuickPayService.class);
        serviceIntent.putExtra("pay_result", resultBundle);
        startService(serviceIntent);
        finish();
        AppManager.getInstance().exitApp();
    }
    
    /**
     * 显示支付信息
     */
    private void showPayInfo(DefaultPayInfo info) {
        // Builds the card-row text. paymentMedium "9" gets the account-pay prompt. Other cards get
        // the bank name shortened by PayUtils.ellipsize to 4, a card-type label, and the last four
        // digits in parentheses. A null info, an empty bank name or an empty card number gives an
        // empty row.
        String cardInfo;
        if (info != null) {
        	  String paymentMedium = info.paymentMedium;
              if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("9")) {
                  cardInfo = getString(R.string.ppplugin_accountpay_prompt);
              } else {
            	  String bankName = PayUtils.ellipsize(info.bankName, 4);
                  String cardNum = info.cardNum;
                  String lastDigits = PayUtils.getLastFourDigits(cardNum);
                  String cardTypeName = "";
                  // Card-type codes map to labels. "1" or "c" in any case gives the credit-card
                  // label, "0" or "d" gives the debit-card label, "8" has its own label, and any
                  // other code gets no label.
                  if (!info.cardType.equals("1") &&
                          !info.cardType.equalsIgnoreCase("c")) {
                      if ((!info.cardType.equals("0")) &&
                              (!info.cardType.equalsIgnoreCase("d"))) {
                          if (info.cardType.equals("8")) {
                              cardTypeName = "全民花";
                          }
                      } else {
                          cardTypeName = "借记卡";
                      }
                  } else {
                      cardTypeName = "信用卡";
                  }

                  if ((!bankName.equals("")) && (!cardNum.equals(""))) {
                      // Type "8" drops the bank name. If getLastFourDigits gives 1234, a type "8"
                      // card shows its label followed by (1234), while other types show the bank
                      // name, the label and (1234).
                      if (info.cardType.equals("8")) {
                          cardInfo = cardTypeName + "(" + lastDigits + ")";
                      } else {
                          cardInfo = bankName + cardTypeName + "(" + lastDigits + ")";
                      }
                  } else {
                      cardInfo = "";
                  }
              }
        } else {
            cardInfo = "";
        }
        cardInfoView.setText(cardInfo);
    }
    
    /**
     * Give-up prompt, opened by the cancel button, the back key and onBackPressed. The first
     * button's handler is empty, so the payment dialog stays as it was. The second button reports
     * a cancel and closes the app.
     */
    private void showCancelDialog() {
    	PayUtils.showTwoButtonDialog(this, getResources().getString(R.string.ppplugin_if_giveup_pay_prompt),getResources().getString(R.string.pay_again),getResources().getString(R.string.give_up_pay), getResources().getColor(R.color.color_blue_light_3295E8), getResources().getColor(R.color.color_blue_light_3295E8), Gravity.CENTER, 60, false,
				new HandleDialogData() {
					@Override
					public void handle() {
						
					}
				}, new HandleDialogData() {

					@Override
					public void handle() {
						Bundle bundle = new Bundle();
			            // In POS pay mode the cancel goes out with errCode "1000", first to
			            // QuickPayService through sendResult and then to PayResultHolder. A
			            // RemoteException from PayResultHolder is only printed.
			            if (ScanCodePayActivity.posPayMode) {
			                bundle.putString("errCode", "1000");
			                bundle.putString("errInfo", getResources().getString(R.string.pos_pay_status_1000));
			                sendResult(bundle);
			
			                try {
			                    PayResultHolder.sendResult(bundle);
			                } catch (RemoteException e) {
			                    e.printStackTrace();
			                }
			
			            } else {
			                // Outside POS mode only the service gets the result, with status
			                // "cancel" and the param_cancel text.
			                bundle.putString(statusKey, "cancel");
			                bundle.putString(infoKey, getResources().getString(R.string.param_cancel));
			                sendResult(bundle);
			            }
					}
				});
    }

    /**
     * Static, so every instance of this activity shares it. showSuccessDialog reuses it when it is
     * non-null, and both its cancel listener and onDestroy set it back to null.
     */
    private static Dialog successDialog;
    
    /**
     * Opens the password screen with request code 10, the code onActivityResult handles. It passes
     * the order number, merchant, user, notify URL, memo and timeout in extra_args.
     */
    private void goToPasswordInput() {
        Intent intent = new Intent(this, QuickPayInputPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("umsOrderId", this.orderId);
        bundle.putString("merchantId", this.merchantId);
        bundle.putString("merchantUserId", this.merchantUserId);
        bundle.putString("notifyUrl", this.notifyUrl);
        bundle.putString("appendMemo", this.appendMemo);
        bundle.putString("timeOut",timeOut);
        intent.putExtra("extra_args", bundle);
        startActivityForResult(intent, 10);

        // The callback is registered after the screen starts. It finishes this activity when the
        // password screen reports a successful payment.
        QuickPayInputPasswordActivity.setCallback(new QuickPayInputPasswordActivity.PayResultCallback() {
            @Override
            public void onPaySuccess() {
                DialogQuickPayActivity.this.finish();
            }
        });
    }

    /**
     * Sets dialog to null even when it was not showing, which stops every later redraw guarded by
     * dialog != null.
     */
    final void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        this.dialog = null;
    }
    /**
     * Static: a value from one launch's arguments stays for later instances unless their arguments
     * carry their own timeOut.
     */
    static String timeOut ;
    /**
     * Places the order on the server. Whichever callback runs (timeout, success or error) redraws
     * the dialog from the stored coupon and instalment data. A success also stores the order
     * number and runs a deferred password jump. The instalment flow must set installCode and
     * instalmentFee before calling this.
     */
    final void placeOrder() {
        GetSalesInfoAndPlaceOrderAction.Request2 request = new GetSalesInfoAndPlaceOrderAction.Request2();

        request.transactionCode = "61000189";
        // The fallback value is written back into merchantId, so this instance's later requests,
        // including the payment, use it too.
        if(PayUtils.isEmpty(merchantId)){
            merchantId = WelcomeActivity.merchantId;
        }
        // The request carries an order number only when one is already known, for example from the
        // launch arguments or a previous response.
        if(!PayUtils.isEmpty(orderId)){

            request.orderId = orderId;
        }

        // merchantId is sent as the session token, in this request and in the payment, coupon and
        // instalment requests.
        request.sessionToken = merchantId;
        request.merOrderId = merOrderId;
        request.merchantUserId = merchantUserId;
        request.deviceId = PayParams.deviceId;
        request.notifyUrl =notifyUrl;
        request.amount = this.amount;


        // The instalment code and fee are filled in only for paymentMedium "8".
        if(payInfo.paymentMedium.equals("8")){
            request.instalmentFee = instalmentFee;
            request.installCode = installCode;
        }

        // An empty mobile from the arguments falls back to WelcomeActivity.mobile; a non-empty one
        // is sent as given.
        if(PayUtils.isEmpty(mobile)){
            request.mobile = WelcomeActivity.mobile;
        }else {
            request.mobile = mobile;
        }

        request.couponKind = couponKind;
        request.sign = sign;
        if(!PayUtils.isEmpty(WelcomeActivity.signType)){
            request.signType = WelcomeActivity.signType;
        }
        if(!PayUtils.isEmpty(WelcomeActivity.agentMerchantId)){
            request.agentMerchantId = WelcomeActivity.agentMerchantId;
        }
        // For paymentMedium "9" the card number sent is PayParams.defaultCardNum rather than the
        // card in payInfo. defaultCardNum is sent on its own in every case.
        if (payInfo.paymentMedium.equals("9")) {
            request.cardNum = PayParams.defaultCardNum;
        } else {
            request.cardNum = payInfo.cardNum;
        }
        request.defaultCardNum = PayParams.defaultCardNum;
        request.payChannel = payInfo.payChannel;
        request.requiredFactor = payInfo.requiredFactor;
        request.appendMemo = this.appendMemo;
        request.timeOut = timeOut;

        // couponKind "4" also sends the scan pay code held by ScanCodePayActivity.
        if(couponKind.equals("4")){
            request.scanPayCode = ScanCodePayActivity.scanPayCode;
        }

        NetManager.sendRequest(this,request,NetManager.TIMEOUT.SLOW, GetSalesInfoAndPlaceOrderAction.Response.class,true , new DefaultNetCallback() {
            @Override
            public void onTimeout(final Context context) {

                // A timeout shows a toast only when showErrors is set. The dialog is redrawn
                // either way, using whatever coupon and instalment data is already stored.
                if(showErrors) {
                    DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                    }

                if(dialog != null) {

                    // The discount row appears only when payAmount and couponDesc are both
                    // non-empty. ff is amount minus payAmount: for amount "10.00" and payAmount
                    // "8.50" it is 1.5, so origAmtView shows " -" before the formatted 1.5 and
                    // "元". When ff is 0 the saving views keep their previous visibility.
                    if (!PayUtils.isEmpty(payAmount)
                            && !PayUtils.isEmpty(couponDesc)) {
                        dialog.findViewById(R.id.layout_amount).setVisibility(
                                View.VISIBLE);
                        amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                        final float ff = Float.valueOf(amount) - Float.valueOf(payAmount);
                        if (ff != 0) {
                            origAmtView.setText(" -" + PayUtils.formatAmount(String.valueOf(ff),1) + "元");
                            origAmtView.setVisibility(View.VISIBLE);
                            origAmtDescView.setVisibility(View.VISIBLE);
                        }
                        payAmountView.setText(PayUtils.formatAmount(payAmount,1));
                    } else {
                        // Without a discount the amount row is hidden, and both amount views show
                        // the order amount when it is non-empty.
                        dialog.findViewById(R.id.layout_amount).setVisibility(
                                View.GONE);
                        if(!PayUtils.isEmpty(amount)){
                            amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                            payAmountView.setText(PayUtils.formatAmount(amount,1));
                        }

                    }

                    // The instalment rows need paymentMedium "8" and a selected plan. An
                    // installPeriod of 1 or less shows the bank name with the no-instalment label.
                    // A longer plan shows the period count, makes the amount row visible and fills
                    // the fee rows.
                    if (!PayUtils.isEmpty(payInfo.paymentMedium) &&payInfo.paymentMedium.equals("8") &&selectedInstalment != null) {

                        String bankName = PayUtils.ellipsize(
                                payInfo.bankName, 4);
                        if(Integer.valueOf(selectedInstalment.installPeriod)<=1){
                            cardInfoView.setText(bankName+"("+"不分期"+")");
                        }else{
                            cardInfoView.setText(bankName+"("+selectedInstalment.installPeriod+"期"+")");
                            dialog.findViewById(R.id.layout_amount).setVisibility(View.VISIBLE);
                            if(!PayUtils.isEmpty(amount)){
                                amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                            }
                            origAmtDescView.setTextColor(getResources().getColor(R.color.gray));
                            origAmtDescView.setText("分期手续费");
                            origAmtDescView.setVisibility(View.VISIBLE);

                            /** start 计算分期付款的总额 包含分期手续费 和需要支付的总额 */
                            DecimalFormat df2 = new DecimalFormat("0.00");
                            float instalmentFeef = Float.parseFloat(selectedInstalment.instalmentFee);

                            // instalmentSum is the period count times the per-period fee:
                            // installPeriod "3" with instalmentFee "2.5" gives 7.5, which df2
                            // formats as "7.50".
                            float instalmentSum = Integer.parseInt(selectedInstalment.installPeriod)* instalmentFeef ;

                            String instalmentSumStr = df2.format(instalmentSum);
                            View instalmentSumView = dialog.findViewById(R.id.layout_instal_amt_sum);
                            instalmentSumView.setVisibility(View.VISIBLE);
                            ((TextView)instalmentSumView.findViewById(R.id.tv_instal_amt_sum)).setText("￥"+PayUtils.formatAmount(instalmentSumStr,1)+"元");
                            View  redLine = instalmentSumView.findViewById(R.id.red_line);
                            // When the formatted sum equals the formatted realInstalmentFee, the
                            // red line and origAmtView are hidden. Otherwise the red line shows
                            // and origAmtView shows realInstalmentFee in red.
                            if(PayUtils.formatAmount(instalmentSumStr,1).trim().equals(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1).trim())){
                                redLine.setVisibility(View.INVISIBLE);
                                origAmtView.setVisibility(View.INVISIBLE);
                            }else {
                                redLine.setVisibility(View.VISIBLE);
                                origAmtView.setTextColor(getResources().getColor(R.color.bg_red));
                                origAmtView.setText(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1)+"元");
                                origAmtView.setVisibility(View.VISIBLE);
                            }

                            /**更改 付款标签的显示*/
                            ((TextView)dialog.findViewById(R.id.tv_pay_result_amount_dsc)).setText("分期付款");
                            //设置 实付金额 即amount + 手续费

                            float am = Float.parseFloat(PayUtils.formatAmount(amount,1));
                            // The payable amount is amount plus realInstalmentFee, each parsed
                            // back from its formatAmount text, so that text must parse as a
                            // number. If they read 100.00 and 6.00, payAmountView shows "106.00".
                            float fee = Float.parseFloat(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1));

                            payAmountView.setText(df2.format(am+fee));
                        }
                    }
                    // show() runs only when the dialog is not already visible, so repeated
                    // callbacks do not show it again.
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                }
            }

            @Override
            public void onSuccess(final Context context, BaseResponse response) {
                GetSalesInfoAndPlaceOrderAction.Response
                        respData = (GetSalesInfoAndPlaceOrderAction.Response)response;
                // Only errCode "0000" is acted on. Any other code in a success response changes
                // neither the stored fields nor the dialog.
                if (!TextUtils.isEmpty(respData.errCode) && respData.errCode.equals("0000")) {
                    // The three coupon fields change only when all three are present. A response
                    // that lacks any of them keeps the values from an earlier coupon or order
                    // response.
                    if(!PayUtils.isEmpty(respData.couponCode) &&! PayUtils.isEmpty(respData.payAmount) &&! PayUtils.isEmpty(respData.couponDesc)){
                        DialogQuickPayActivity.this.couponCode2 = respData.couponCode;
                        DialogQuickPayActivity.this.payAmount= respData.payAmount;
                        DialogQuickPayActivity.this.couponDesc = respData.couponDesc;
                    }

                    // The order number is taken from the response as it is, replacing any number
                    // from the launch arguments or WelcomeActivity.
                    DialogQuickPayActivity.this.orderId = respData.orderId;

                    Log.d("ddebug", "DialogQuickPayActivity respData.orderId = " + respData.orderId+"---mOrderId = "+orderId);

                    // A confirm tap made while orderId was blank set this flag. The jump happens
                    // now that a number is stored, and the flag is cleared so later responses do
                    // not open the password screen again.
                    if(pendingPasswordJump){
                        goToPasswordInput();
                        pendingPasswordJump = false;
                    }

                    if(dialog != null){

                        // Redraws the same way as the timeout handler, now including any coupon
                        // data from this response.
                        if (!PayUtils.isEmpty(payAmount)
                                && !PayUtils.isEmpty(couponDesc)) {
                            dialog.findViewById(R.id.layout_amount).setVisibility(
                                    View.VISIBLE);
                            amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                            final float ff = Float.valueOf(amount) - Float.valueOf(payAmount);
                            if (ff != 0) {
                                origAmtView.setText(" -" + PayUtils.formatAmount(String.valueOf(ff),1) + "元");
                                origAmtView.setVisibility(View.VISIBLE);
                                origAmtDescView.setVisibility(View.VISIBLE);
                            }
                            payAmountView.setText(PayUtils.formatAmount(payAmount,1));
                        } else {
                            dialog.findViewById(R.id.layout_amount).setVisibility(
                                    View.GONE);
                            if(!PayUtils.isEmpty(amount)){
                                amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                                payAmountView.setText(PayUtils.formatAmount(amount,1));
                            }
                        }

                        // In the instalment flow placeOrder runs only after a plan is chosen, so
                        // this branch can show the period count and the fees right away.
                        if (!PayUtils.isEmpty(payInfo.paymentMedium) &&payInfo.paymentMedium.equals("8") &&selectedInstalment != null) {

                            String bankName = PayUtils.ellipsize(
                                    payInfo.bankName, 4);
                            if(Integer.valueOf(selectedInstalment.installPeriod)<=1){
                                cardInfoView.setText(bankName+"("+"不分期"+")");
                            }else{
                                cardInfoView.setText(bankName+"("+selectedInstalment.installPeriod+"期"+")");
                                dialog.findViewById(R.id.layout_amount).setVisibility(View.VISIBLE);
                                if(!PayUtils.isEmpty(amount)){
                                    amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                                }
                                origAmtDescView.setTextColor(getResources().getColor(R.color.gray));
                                origAmtDescView.setText("分期手续费");
                                origAmtDescView.setVisibility(View.VISIBLE);

                                 /** start 计算分期付款的总额 包含分期手续费 和需要支付的总额 */
                                DecimalFormat df2 = new DecimalFormat("0.00");
                                float instalmentFeef = Float.parseFloat(selectedInstalment.instalmentFee);

                                float instalmentSum = Integer.parseInt(selectedInstalment.installPeriod)* instalmentFeef ;

                                String instalmentSumStr = df2.format(instalmentSum);
                                View instalmentSumView = dialog.findViewById(R.id.layout_instal_amt_sum);
                                instalmentSumView.setVisibility(View.VISIBLE);
                                ((TextView)instalmentSumView.findViewById(R.id.tv_instal_amt_sum)).setText("￥"+PayUtils.formatAmount(instalmentSumStr,1)+"元");
                                View  redLine = instalmentSumView.findViewById(R.id.red_line);
                               if(PayUtils.formatAmount(instalmentSumStr,1).trim().equals(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1).trim())){
                                    redLine.setVisibility(View.INVISIBLE);
                                   origAmtView.setVisibility(View.INVISIBLE);
                                }else {
                                   redLine.setVisibility(View.VISIBLE);
                                   origAmtView.setTextColor(getResources().getColor(R.color.bg_red));
                                   origAmtView.setText(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1)+"元");
                                   origAmtView.setVisibility(View.VISIBLE);
                                }

                                /**更改 付款标签的显示*/
                                ((TextView)dialog.findViewById(R.id.tv_pay_result_amount_dsc)).setText("分期付款");
                                //设置 实付金额 即amount + 手续费

                                float am = Float.parseFloat(PayUtils.formatAmount(amount,1));
                                float fee = Float.parseFloat(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1));

                                payAmountView.setText(df2.format(am+fee));
                            }

                        }
                        if(!dialog.isShowing()){
                            dialog.show();
                        }
                    }

                }
            }

            @Override
            public void onError(final Context context, String errorCode, String errMsg, BaseResponse response) {
                // When showErrors is set, error codes other than "1001" are reported. "8000" opens
                // a one-button dialog whose confirm reports a cancel and closes the app, and any
                // other code shows a toast. An empty code shows nothing here.
                if (showErrors) {
                    if (!TextUtils.isEmpty(errorCode) && !errorCode.equals("1001")) {
                        if(errorCode.equals("8000")){
                            PayUtils.showOneButtonDialog(DialogQuickPayActivity.this, errMsg, getResources().getString(R.string.confirm),  Gravity.CENTER, 30.0F,  false, new HandleDialogData(){

                                @Override
                                public void handle() {
                                    Bundle resultBundle = new Bundle();
                                    // Reports the same cancel as the give-up prompt: errCode
                                    // "1000" to the service and to PayResultHolder in POS pay
                                    // mode, and status "cancel" otherwise.
                                    if (ScanCodePayActivity.posPayMode) {
                                        resultBundle.putString("errCode",  "1000");
                                        resultBundle.putString("errInfo",  getResources().getString(R.string.pos_pay_status_1000));
                                        sendResult(resultBundle);
                                        try {
                                            PayResultHolder.sendResult(resultBundle);
                                        } catch (RemoteException remoteException) {
                                            remoteException.printStackTrace();
                                        }
                                    } else {
                                        resultBundle.putString(statusKey,  "cancel");
                                        resultBundle.putString(infoKey, getResources().getString(R.string.param_cancel));
                                        sendResult(resultBundle);
                                    }
                                }
                            });
                        }else{
                            DialogUtil.showToast(context, errMsg);
                        }
                    }
                }

                // This long toast of errMsg runs whatever the value of showErrors.
                Toast.makeText(getApplication(), errMsg, Toast.LENGTH_LONG).show();

                // After an order error the dialog is still redrawn, so the stored amounts and card
                // stay on screen.
                if(dialog != null) {

                    if (!PayUtils.isEmpty(payAmount)
                            && !PayUtils.isEmpty(couponDesc)) {
                        dialog.findViewById(R.id.layout_amount).setVisibility(
                                View.VISIBLE);
                        amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                        final float ff = Float.valueOf(amount) - Float.valueOf(payAmount);
                        if (ff != 0) {
                            origAmtView.setText(" -" + PayUtils.formatAmount(String.valueOf(ff),1) + "元");
                            origAmtView.setVisibility(View.VISIBLE);
                            origAmtDescView.setVisibility(View.VISIBLE);
                        }
                        payAmountView.setText(PayUtils.formatAmount(payAmount,1));
                    } else {
                        dialog.findViewById(R.id.layout_amount).setVisibility(
                                View.GONE);
                        if(!PayUtils.isEmpty(amount)){
                            amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                            payAmountView.setText(PayUtils.formatAmount(amount,1));
                        }

                    }

                    if (!PayUtils.isEmpty(payInfo.paymentMedium) &&payInfo.paymentMedium.equals("8") &&selectedInstalment != null) {

                        String bankName = PayUtils.ellipsize(
                                payInfo.bankName, 4);
                        if(Integer.valueOf(selectedInstalment.installPeriod)<=1){
                            cardInfoView.setText(bankName+"("+"不分期"+")");
                        }else{
                            cardInfoView.setText(bankName+"("+selectedInstalment.installPeriod+"期"+")");
                            dialog.findViewById(R.id.layout_amount).setVisibility(View.VISIBLE);
                            if(!PayUtils.isEmpty(amount)){
                                amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                            }
                            origAmtDescView.setTextColor(getResources().getColor(R.color.gray));
                            origAmtDescView.setText("分期手续费");
                            origAmtDescView.setVisibility(View.VISIBLE);

                             /** start 计算分期付款的总额 包含分期手续费 和需要支付的总额 */
                            DecimalFormat df2 = new DecimalFormat("0.00");
                            float instalmentFeef = Float.parseFloat(selectedInstalment.instalmentFee);

                            float instalmentSum = Integer.parseInt(selectedInstalment.installPeriod)* instalmentFeef ;

                            String instalmentSumStr = df2.format(instalmentSum);
                            View instalmentSumView = dialog.findViewById(R.id.layout_instal_amt_sum);
                            instalmentSumView.setVisibility(View.VISIBLE);
                            ((TextView)instalmentSumView.findViewById(R.id.tv_instal_amt_sum)).setText("￥"+PayUtils.formatAmount(instalmentSumStr,1)+"元");
                            View  redLine = instalmentSumView.findViewById(R.id.red_line);
                           if(PayUtils.formatAmount(instalmentSumStr,1).trim().equals(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1).trim())){
                                redLine.setVisibility(View.INVISIBLE);
                               origAmtView.setVisibility(View.INVISIBLE);
                            }else {
                               redLine.setVisibility(View.VISIBLE);
                               origAmtView.setTextColor(getResources().getColor(R.color.bg_red));
                               origAmtView.setText(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1)+"元");
                               origAmtView.setVisibility(View.VISIBLE);
                            }

                            /**更改 付款标签的显示*/
                            ((TextView)dialog.findViewById(R.id.tv_pay_result_amount_dsc)).setText("分期付款");
                            //设置 实付金额 即amount + 手续费

                            float am = Float.parseFloat(PayUtils.formatAmount(amount,1));
                            float fee = Float.parseFloat(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1));

                            payAmountView.setText(df2.format(am+fee));
                        }
                    }
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                }
            }
        });
    }


    /**
     * Shows the toast-style success dialog, building it once per static lifetime. Cancelling it,
     * by a touch outside or by back, dismisses it, clears the static and reports "success" through
     * sendResult, which closes the app. Outside POS mode no success result is sent before that.
     */
    public void showSuccessDialog() {
        if(successDialog == null) {
            successDialog = new Dialog(this, R.style.POSPassportDialog);
            successDialog.setContentView(R.layout.dialog_seem_toast);
        }
        successDialog.setCanceledOnTouchOutside(true);
        successDialog.setCancelable(true);
        // The listener is set again on each call, so it refers to the activity instance that last
        // showed the dialog.
        successDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (successDialog != null && successDialog.isShowing()) {
                    successDialog.dismiss();
                }
                successDialog = null;
                Bundle bundle = new Bundle();
                bundle.putString(statusKey, "success");
                bundle.putString(infoKey, getResources().getString(R.string.param_success));
                sendResult(bundle);
            }
        });
        TextView dialogContentTextView = (TextView) successDialog.findViewById(R.id.toast_dialog_content_textview);
        dialogContentTextView.setText(getResources().getString(R.string.quick_pay_success));
        successDialog.show();
    }
    

    /**
     * Handles the password screen's result under request code 10. Result code 30 exits the app.
     * Any other result that carries keyData submits the payment, and a result without keyData does
     * nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 10) && (resultCode != 30)) {
            if ((data != null) && (data.hasExtra("keyData"))) {
                payKeyData = data.getStringExtra("keyData");
                // Payment request for the stored order number, carrying the key data from the
                // password screen.
                QuickPayAction.Request2 request = new QuickPayAction.Request2();
                request.transactionCode = "29903189";
                request.orderId = orderId;

                // Same merchant fallback as in placeOrder, also written back into merchantId.
                if(PayUtils.isEmpty(merchantId)){
                    merchantId = WelcomeActivity.merchantId;

                }
                request.sessionToken = merchantId;

                request.merchantUserId = merchantUserId;
                request.deviceId = PayParams.deviceId;
                request.notifyUrl = notifyUrl;

                // payType follows paymentMedium. "9" sends "37" with the default card number and
                // no bank code. "8" sends "42", and any other medium sends "36", both with
                // payInfo's bank code and card number.
                if (payInfo.paymentMedium.equals("9")) {
                    request.cardNum = PayParams.defaultCardNum;
                    request.payType = "37";
                } else if (payInfo.paymentMedium.equals("8")) {
                    request.bankCode = payInfo.bankCode;
                    request.cardNum = payInfo.cardNum;
                    request.payType = "42";
                } else {
                    request.bankCode = payInfo.bankCode;
                    request.cardNum = payInfo.cardNum;
                    request.payType = "36";
                }
                request.defaultCardNum = PayParams.defaultCardNum;
                request.keyData =payKeyData;
                request.payChannel = payInfo.payChannel;
                request.requiredFactor = payInfo.requiredFactor;

                NetManager.sendRequest(this,request,NetManager.TIMEOUT.SLOW, QuickPayAction.Response.class,true
                ,new DefaultNetCallback() {
                            @Override
                            public void onTimeout(final Context context) {
                                // A payment timeout always shows a toast and leaves the dialog as
                                // it is, whatever the value of showErrors.
                                DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                            }
                            @Override
                            public void onSuccess(final Context context, BaseResponse response) {
                                QuickPayAction.Response respData=(QuickPayAction.Response) response;
                                // On "0000" the payment dialog is dismissed and cleared first. In
                                // POS pay mode PayResultHolder gets errCode "0000" and this
                                // activity finishes. Otherwise the success dialog shows and the
                                // result goes out only when that dialog is cancelled.
                                if (respData.errCode.equals("0000")) {
                                    dismissDialog();

                                    if (ScanCodePayActivity.posPayMode) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("errCode", "0000");
                                        bundle.putString("errInfo", getResources().getString(R.string.param_success));
                                        try {
                                            PayResultHolder.sendResult(bundle);
                                            // A flow that came from SetPasswordActivity or
                                            // VerifySmsCodeActivity returns to AddCardActivity
                                            // with FLAG_ACTIVITY_CLEAR_TOP and isFinishCurPage set
                                            // to true.
                                            if ((!PayUtils.isEmpty(pageFrom))
                                                    && ((SetPasswordActivity.class.getSimpleName().equals(pageFrom)) || (VerifySmsCodeActivity.class.getSimpleName().equals(pageFrom)))) {
                                                Intent intent = new Intent(DialogQuickPayActivity.this, AddCardActivity.class);
                                                intent.putExtra("isFinishCurPage",true);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            }

                                            // finish() sits inside the try, so a RemoteException
                                            // from PayResultHolder prints its trace and leaves
                                            // this activity open.
                                            finish();
                                        } catch (RemoteException f) {
                                            f.printStackTrace();
                                        }
                                    } else {
                                        showSuccessDialog();
                                    }
                                } else {
                                    // A non-"0000" code in a success response is shown as the bare
                                    // code in a toast.
                                    DialogUtil.showToast(context, respData.errCode);
                                }
                            }

                            @Override
                            public void onError(final Context context, String errorCode, String errMsg, BaseResponse response) {
                                // The reaction depends on errSubCode. A trimmed "99101" opens a
                                // prompt to enter the password again or reset it. Any other
                                // non-empty sub-code shows nothing. A null response or an empty
                                // sub-code shows errorCode and errMsg joined by ";" in a toast.
                                QuickPayAction.Response respData = (QuickPayAction.Response) response;
                                if (respData!=null && !PayUtils.isEmpty(respData.errSubCode)) {
                                    if ("99101".equals(respData.errSubCode.trim())) {
                                        PayUtils.showTwoButtonDialog(DialogQuickPayActivity.this, errMsg, getResources().getString(R.string.re_input), getResources().getString(R.string.forget_pwd), getResources().getColor(R.color.bg_red), getResources().getColor(R.color.color_blue_light_3295E8), Gravity.CENTER, 30, false, new HandleDialogData(){

                                                    @Override
                                                    public void handle() {
                                                       Intent passwordIntent = new Intent(DialogQuickPayActivity.this, QuickPayInputPasswordActivity.class);
                                                        passwordIntent.putExtra("pageFrom", DialogQuickPayActivity.class.getSimpleName());
                                                        Bundle argsBundle = new Bundle();
                                                        argsBundle.putString("timeOut",timeOut);
                                                        passwordIntent.putExtra("extra_args", argsBundle);
                                                        // The re-entry screen is started with request code
                                                        // 10 and receives only timeOut in extra_args.
                                                        startActivityForResult(passwordIntent, 10);
                                                    }
                                                }, new HandleDialogData(){
                                                    @Override
                                                    public void handle() {

                                                        // The forget-password choice opens AddCardActivity
                                                        // with pageFrom "forgetPwd" from the application
                                                        // context and leaves this activity running.
                                                        Intent addCardIntent = new Intent(getApplicationContext(), AddCardActivity.class);
                                                        addCardIntent.putExtra("pageFrom", "forgetPwd");
                                                        startActivity(addCardIntent);
                                                    }
                                                });

                                    }
                                } else {
                                    DialogUtil.showToast(context, errorCode + ";"
                                            + errMsg);
                                }
                            }

                        });
            }
        } else if ((requestCode == 10)
                && (resultCode == 30)) {
            // Result code 30 from the password screen closes the app without sending any result
            // bundle.
            AppManager.getInstance().exitApp();
        }
    }
    

    /**
     * super.onBackPressed runs before the give-up prompt is shown.
     */
    public void onBackPressed() {
        super.onBackPressed();
        showCancelDialog();
    }


    /**
     * Routes clicks from the dialog's views. The first chain handles the cancel button, the card
     * row and the help icon. The confirm button is checked afterwards by its id, separately from
     * that chain.
     */
    public void onClick(View clickPoint) {

        if (clickPoint == this.cancelView) {
            showCancelDialog();
        } else if (clickPoint == this.cardInfoContainer) {
            // changeCardFlag "0" locks the card: the tap is ignored, and onCreate hides the row's
            // arrow by the same rule.
            if (orderInfo != null) {
                if (!PayUtils.isEmpty(orderInfo.changeCardFlag)) {
                    if ("0".equals(orderInfo.changeCardFlag)) {
                        return;
                    }
                }
            }

            // Opens card selection as a new task, passing the current medium, card, merchant and
            // order number. When this activity comes back to the front, onResume reloads
            // selectedPayInfo and redraws the card row.
            Intent intent = new Intent(this, SelectBankCardActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pageFrom", DialogQuickPayActivity.class.getSimpleName());
            intent.putExtra("paymentMedium", payInfo.paymentMedium);
            intent.putExtra("cardNum", payInfo.cardNum);
            intent.putExtra("merchantId", this.merchantId);
            intent.putExtra("orderId", this.orderId);
            startActivity(intent);
        } else if (clickPoint == helpIcon) {
            // isNetworkAvailable is called with true, and the help screen opens only when it
            // returns true.
            if (PayUtils.isNetworkAvailable(this,true)) {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("helpCode", 102);
                startActivity(intent);
            }
        }
        // Confirm first decides whether the card needs signing. With signFlag empty, the seed
        // items are searched for payInfo's card with signFlag "1". A hit is cached in signFlag so
        // later taps skip the search; a miss leaves it empty, so the next tap searches again.
        if (clickPoint.getId() == R.id.bt_confirm_to_pay) {

            boolean signSign = false;
            if (TextUtils.isEmpty(signFlag)) {
                for (SeedItemInfo info : seedItemsFiltered) {
                    if(info.cardNum.equals(payInfo.cardNum)){
                        if (!TextUtils.isEmpty(info.signFlag) && info.signFlag.equals("1")) {
                            signFlag = info.signFlag;
                            signSign = true;
                            break;
                        }

                    }
                }
            } else {
                signSign = signFlag.equals("1");
            }
            // A card that needs signing goes to AddCardActivity with its card, channel, merchant,
            // order, memo and timeout details, and this activity finishes. Otherwise a known order
            // number opens the password screen, and a blank one sets pendingPasswordJump for
            // placeOrder's success handler.
            if (signSign) {
                Intent addCardIntent = new Intent(this, AddCardActivity.class);
                addCardIntent.putExtra("signFlag", signFlag);
                addCardIntent.putExtra("payChannel",payInfo.payChannel);
                addCardIntent.putExtra("cardNum", payInfo.cardNum);
                addCardIntent.putExtra("merchantId", this.merchantId);
                addCardIntent.putExtra("merchantUserId",merchantUserId );
                addCardIntent.putExtra("umsOrderId",orderId);
                addCardIntent.putExtra("appendMemo",appendMemo);
                addCardIntent.putExtra("timeOut",timeOut);
                startActivity(addCardIntent);
                DialogQuickPayActivity.this.finish();
            }else if(!TextUtils.isEmpty(orderId.trim())){
                goToPasswordInput();
            }else {
                pendingPasswordJump = true;
                Log.d("ddebug","因为定单号为空导致没有跳转到远程快捷密码输入界面--- mOrderId="+orderId);
            }
        }
    }

    /**
     * Set when confirm is tapped before the order number arrives; placeOrder's success handler
     * runs the jump and clears the flag.
     */
    boolean pendingPasswordJump = false;
    /**
     * Checks the launch arguments and loads the order and card state. It then starts one of three
     * things: the coupon check, the instalment lookup, or the order request. Last it builds and
     * shows the dialog. Arguments without merOrderId or amount send a "fail" result that includes
     * the bundle text, and everything below is skipped.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couponCode2 = "";
        payAmount = "";
        couponDesc = "";
        orderId = "";
        // extra_args must be present, since containsKey is called on it below without a null
        // check.
        Bundle argsBundle = getIntent().getBundleExtra("extra_args");
        Bundle errorBundle = new Bundle();
        boolean isParamFault = true;
        String bundleShow = PayUtils.bundleToString(argsBundle);
        boolean hasMerOrderId = argsBundle.containsKey("merOrderId");
        boolean hasAmount = argsBundle.containsKey("amount");
        // isParamFault is true only when both merOrderId and amount are present, and the setup
        // block below runs only then.
        if (hasMerOrderId &&
                (hasAmount))
            isParamFault = true;
        else {
            errorBundle.putString(this.statusKey, "fail");
            errorBundle.putString(this.infoKey, getResources().getString(R.string.param_fault) + bundleShow);
            // sendResult finishes the activity and exits, so no dialog is built for bad arguments.
            sendResult(errorBundle);
            isParamFault = false;
        }
        if (isParamFault) {
            this.amount = argsBundle.getString("amount", "0");
            this.merchantId = argsBundle.getString("merchantId");
            this.merOrderId = argsBundle.getString("merOrderId");
            this.merchantUserId = argsBundle.getString("merchantUserId");
            this.mobile = argsBundle.getString("mobile");
            this.notifyUrl = argsBundle.getString("notifyUrl", "");
            this.sign = argsBundle.getString("sign");
            this.appendMemo = argsBundle.getString("appendMemo");
            // Only an argument bundle that contains timeOut replaces the static value; otherwise
            // the value from an earlier launch is kept.
            if(argsBundle.containsKey("timeOut")){
                    timeOut = argsBundle.getString("timeOut");
            }
            // signFlag and pageFrom come from top-level intent extras, not from extra_args, and
            // are reset to empty when absent.
            this.signFlag = "";
            if (getIntent().hasExtra("signFlag")) {
                this.signFlag = getIntent().getStringExtra("signFlag");
            }
            this.pageFrom = "";
            if (getIntent().hasExtra("pageFrom")) {
                this.pageFrom = getIntent().getStringExtra("pageFrom");
            }
            String reOrderFlag = "";
            
            // selectedPayInfo replaces the empty DefaultPayInfo created when the field was
            // initialised; onResume loads it again on each resume.
            this.payInfo = selectedPayInfo;

            this.orderId = "";
            if (argsBundle.containsKey("orderId")) {
                this.orderId = argsBundle.getString("orderId");
            }

            // couponKind "5" takes the order number from WelcomeActivity.orderId, even when the
            // arguments carried one.
            if(couponKind.equals("5")){

                this.orderId = WelcomeActivity.orderId;

            }
            Log.d("ddebug", "WelcomeActivity.mOrderId = "+WelcomeActivity.orderId+" --- FLAG_OFFLINE_OR_REMOTEQUICK = "+couponKind);

            if(argsBundle.containsKey("reOrderFlag")){
                reOrderFlag = argsBundle.getString("reOrderFlag");
            }
            Log.d("ddebug","DialogQuickPayActivity ---- onCreate");
            
            // couponKind "5" without reOrderFlag verifies the coupon instead of placing an order.
            // Its success stores the coupon data and redraws, and no placeOrder call follows on
            // this path.
            if(couponKind.equals("5") && PayUtils.isEmpty(reOrderFlag)){
                VerifyCouponAction.Request2 couponRequest = new VerifyCouponAction.Request2();
                couponRequest.sessionToken = merchantId;
                couponRequest.orderId = orderId;
                couponRequest.timeOut = timeOut;
                couponRequest.cardNum = payInfo.cardNum;
                couponRequest.defaultCardNum = PayParams.defaultCardNum;
                couponRequest.couponScene = WelcomeActivity.couponScene;
                couponRequest.transactionCode = "11000652";

                NetManager.sendRequest(this,couponRequest,NetManager.TIMEOUT.SLOW, VerifyCouponAction.Response.class,true
                ,new DefaultNetCallback() {

                    @Override
                    public void onTimeout(final Context context) {
                        if (showErrors) {
                            DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
                        }
                    }
                    @Override
                    public void onSuccess(final Context context, BaseResponse response) {
                        VerifyCouponAction.Response respData = (VerifyCouponAction.Response) response;
                        // Same rule as the order response: the coupon fields change only when all
                        // three are present, and a non-"0000" code changes nothing.
                        if (!TextUtils.isEmpty(respData.errCode) && respData.errCode.equals("0000")) {
                            if(!PayUtils.isEmpty(respData.couponCode) && !PayUtils.isEmpty(respData.payAmount) && !PayUtils.isEmpty(respData.couponDesc)){
                                DialogQuickPayActivity.this.couponCode2 = respData.couponCode;
                                DialogQuickPayActivity.this.payAmount = respData.payAmount;

                                DialogQuickPayActivity.this.couponDesc = respData.couponDesc;

                            }
                            // Redraws the same way as the order handlers, showing the coupon
                            // discount when one was stored.
                            if(dialog != null){

                                if (!PayUtils.isEmpty(payAmount)
                                        && !PayUtils.isEmpty(couponDesc)) {
                                    dialog.findViewById(R.id.layout_amount).setVisibility(
                                            View.VISIBLE);
                                    amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                                    final float ff = Float.valueOf(amount) - Float.valueOf(payAmount);

                                    if (ff != 0) {
                                        origAmtView.setText(" -" + PayUtils.formatAmount(String.valueOf(ff),1) + "元");

                                        origAmtView.setVisibility(View.VISIBLE);

                                        origAmtDescView.setVisibility(View.VISIBLE);

                                    }
                                    payAmountView.setText(PayUtils.formatAmount(payAmount,1));
                                } else {
                                    dialog.findViewById(R.id.layout_amount).setVisibility(
                                            View.GONE);
                                    if(!PayUtils.isEmpty(amount)){
                                        amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                                        payAmountView.setText(PayUtils.formatAmount(amount,1));

                                    }
                                }
                                // The instalment lookup is not run on the coupon path, so
                                // selectedInstalment stays null and this branch is skipped.
                                if (!PayUtils.isEmpty(payInfo.paymentMedium) &&payInfo.paymentMedium.equals("8") &&selectedInstalment != null) {

                                    String bankName = PayUtils.ellipsize(
                                            payInfo.bankName, 4);
                                    if(Integer.valueOf(selectedInstalment.installPeriod)<=1){
                                        cardInfoView.setText(bankName+"("+"不分期"+")");
                                    }else{
                                        cardInfoView.setText(bankName+"("+selectedInstalment.installPeriod+"期"+")");
                                        dialog.findViewById(R.id.layout_amount).setVisibility(View.VISIBLE);
                                        if(!PayUtils.isEmpty(amount)){
                                            amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                                        }
                                        origAmtDescView.setTextColor(getResources().getColor(R.color.gray));
                                        origAmtDescView.setText("分期手续费");
                                        origAmtDescView.setVisibility(View.VISIBLE);

                                         /** start 计算分期付款的总额 包含分期手续费 和需要支付的总额 */
                                        DecimalFormat df2 = new DecimalFormat("0.00");
                                        float instalmentFeef = Float.parseFloat(selectedInstalment.instalmentFee);

                                        float instalmentSum = Integer.parseInt(selectedInstalment.installPeriod)* instalmentFeef ;

                                        String instalmentSumStr = df2.format(instalmentSum);
                                        View instalmentSumView = dialog.findViewById(R.id.layout_instal_amt_sum);
                                        instalmentSumView.setVisibility(View.VISIBLE);
                                        ((TextView)instalmentSumView.findViewById(R.id.tv_instal_amt_sum)).setText("￥"+PayUtils.formatAmount(instalmentSumStr,1)+"元");
                                        View  redLine = instalmentSumView.findViewById(R.id.red_line);
                                       if(PayUtils.formatAmount(instalmentSumStr,1).trim().equals(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1).trim())){
                                            redLine.setVisibility(View.INVISIBLE);
                                           origAmtView.setVisibility(View.INVISIBLE);
                                        }else {
                                           redLine.setVisibility(View.VISIBLE);
                                           origAmtView.setTextColor(getResources().getColor(R.color.bg_red));
                                           origAmtView.setText(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1)+"元");
                                           origAmtView.setVisibility(View.VISIBLE);
                                        }

                                                /**更改 付款标签的显示*/
                                        ((TextView)dialog.findViewById(R.id.tv_pay_result_amount_dsc)).setText("分期付款");
                                                //设置 实付金额 即amount + 手续费

                                            float am = Float.parseFloat(PayUtils.formatAmount(amount,1));
                                            float fee = Float.parseFloat(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1));

                                            payAmountView.setText(df2.format(am+fee));
                                    }

                                }
                                if(!dialog.isShowing()){
                                    dialog.show();
                                }

                            }
                        }

                    }

                    @Override
                    public void onError(final Context context, String errorCode, String errMsg, BaseResponse response) {
                        // A coupon error always shows errMsg in a toast, whatever the value of
                        // showErrors, and leaves the dialog as built.
                        DialogUtil.showToast(context, errMsg);
                    }
                });
            }else
                //显示分期付款相关的布局
                if(!PayUtils.isEmpty(payInfo.paymentMedium) &&payInfo.paymentMedium.equals("8")) {

                    // Instalment flow. Without a plan in the intent, the plans are fetched and the
                    // order is placed from the response. With a plan passed in, that plan is used
                    // directly and the order is placed at once.
                    Intent startIntent = getIntent();
                    if (!startIntent.hasExtra("selectInstallMentInfo")) {
                        GetInstallInfoAction.Request2 installRequest = new GetInstallInfoAction.Request2();

                        installRequest.transactionId = "71000650";
                        // On this path a missing merchantId falls back to
                        // ScanCodePayActivity.defaultMerchantId rather than
                        // WelcomeActivity.merchantId.
                        if(PayUtils.isEmpty(merchantId)){
                            merchantId = ScanCodePayActivity.defaultMerchantId;
                        }
                        installRequest.sessionToken = merchantId;
                        // The request's merchantId field carries the current local time as
                        // yyyyMMddHHmmss, and its signature repeats the session token.
                        installRequest.merchantId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                        installRequest.terminalId = "2009";
                        installRequest.userId5 = "1001";
                        installRequest.cardNumber = installRequest.getDeviceId2(getApplicationContext());
                        //目前默认为1
                        installRequest.amount = "1";
                        installRequest.currency = "1";
                        installRequest.channelCode = PayUtils.getIpAddress(this);
                        installRequest.deviceId = PayParams.deviceId;
                        // This replaces the "1" assigned a few lines above, so the order amount is
                        // what the request sends.
                        installRequest.amount = amount;
                        installRequest.signature = merchantId;

                        NetManager.sendRequest(this,installRequest,NetManager.TIMEOUT.SLOW, GetInstallInfoAction.Response.class,true
                            ,new DefaultNetCallback() {
                                    @Override
                                    public void onTimeout(final Context context) {
                                        // A lookup timeout shows a toast only when showErrors is
                                        // set and then redraws. No order is placed on this path,
                                        // so orderId keeps its launch value.
                                        if(showErrors) {
                                            DialogUtil.showToast(context,context.getResources().getString(R.string.connect_timeout));
                                        }

                                        if(dialog != null) {
                                    if (!PayUtils.isEmpty(payAmount)
                                            && !PayUtils.isEmpty(couponDesc)) {
                                        dialog.findViewById(R.id.layout_amount).setVisibility(
                                                View.VISIBLE);
                                        amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                                        final float ff = Float.valueOf(amount) - Float.valueOf(payAmount);
                                        if (ff != 0) {
                                            origAmtView.setText(" -" + PayUtils.formatAmount(String.valueOf(ff),1) + "元");
                                            origAmtView.setVisibility(View.VISIBLE);
                                            origAmtDescView.setVisibility(View.VISIBLE);
                                        }
                                        payAmountView.setText(PayUtils.formatAmount(payAmount,1));

                                    } else {
                                        dialog.findViewById(R.id.layout_amount).setVisibility(
                                                View.GONE);
                                        if(!PayUtils.isEmpty(amount)){
                                            amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                                            payAmountView.setText(PayUtils.formatAmount(amount,1));
                                        }

                                    }
                                    // No plan has been picked after a lookup timeout, so
                                    // selectedInstalment is still null here and the instalment
                                    // rows are skipped.
                                    if (!PayUtils.isEmpty(payInfo.paymentMedium) && payInfo.paymentMedium.equals("8") &&selectedInstalment != null) {

                                        String bankName = PayUtils.ellipsize(
                                                payInfo.bankName, 4);
                                        if(Integer.valueOf(selectedInstalment.installPeriod)<=1){
                                            cardInfoView.setText(bankName+"("+"不分期"+")");
                                        }else{
                                            cardInfoView.setText(bankName+"("+selectedInstalment.installPeriod+"期"+")");
                                            dialog.findViewById(R.id.layout_amount).setVisibility(View.VISIBLE);
                                            if(!PayUtils.isEmpty(amount)){
                                                amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                                            }
                                            origAmtDescView.setTextColor(getResources().getColor(R.color.gray));
                                            origAmtDescView.setText("分期手续费");
                                            origAmtDescView.setVisibility(View.VISIBLE);

                                             /** start 计算分期付款的总额 包含分期手续费 和需要支付的总额 */
                                            DecimalFormat df2 = new DecimalFormat("0.00");
                                            float instalmentFeef = Float.parseFloat(selectedInstalment.instalmentFee);

                                            float instalmentSum = Integer.parseInt(selectedInstalment.installPeriod)* instalmentFeef ;

                                            String instalmentSumStr = df2.format(instalmentSum);
                                            View instalmentSumView = dialog.findViewById(R.id.layout_instal_amt_sum);
                                            instalmentSumView.setVisibility(View.VISIBLE);
                                            ((TextView)instalmentSumView.findViewById(R.id.tv_instal_amt_sum)).setText("￥"+PayUtils.formatAmount(instalmentSumStr,1)+"元");
                                            View  redLine = instalmentSumView.findViewById(R.id.red_line);
                                           if(PayUtils.formatAmount(instalmentSumStr,1).trim().equals(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1).trim())){
                                                redLine.setVisibility(View.INVISIBLE);
                                               origAmtView.setVisibility(View.INVISIBLE);
                                            }else {
                                               redLine.setVisibility(View.VISIBLE);
                                               origAmtView.setTextColor(getResources().getColor(R.color.bg_red));
                                               origAmtView.setText(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1)+"元");
                                               origAmtView.setVisibility(View.VISIBLE);
                                            }


                                                    /**更改 付款标签的显示*/
                                            ((TextView)dialog.findViewById(R.id.tv_pay_result_amount_dsc)).setText("分期付款");
                                                    //设置 实付金额 即amount + 手续费

                                                float am = Float.parseFloat(PayUtils.formatAmount(amount,1));
                                                float fee = Float.parseFloat(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1));

                                                payAmountView.setText(df2.format(am+fee));

                                            }

                                    }
                                    if(!dialog.isShowing()){
                                        dialog.show();
                                    }
                                }
                                    }

                                    @Override
                                    public void onSuccess(final Context context, BaseResponse response) {
                                        GetInstallInfoAction.Response respData = (GetInstallInfoAction.Response) response;
                                        // Only errCode "0000" picks a plan. Any other code places
                                        // no order and leaves the dialog as built.
                                        if (!TextUtils.isEmpty(respData.errCode) && respData.errCode.equals("0000")) {
                                            ArrayList<InstalmentInfo> installList = respData.instalmentList;
                                            String defSelected = respData.defaultInstallCode;
                                            // Kept from the response even when the plan list is
                                            // empty.
                                            interestFreeAmt = respData.interestFreeAmt;
                                            // A null or empty plan list places no order. orderId
                                            // then stays as onCreate set it, and confirm defers
                                            // the password step until a number arrives.
                                            if (installList != null && installList.size() > 0) {
                                                // An empty or blank default code picks the first
                                                // plan. Otherwise the plan whose trimmed code equals
                                                // the trimmed default code is picked, or the first
                                                // plan when none matches.
                                                if ( TextUtils.isEmpty(defSelected) || defSelected.trim().equals("")) {
                                                    selectedInstalment = installList.get(0);
                                                } else {
                                                    for (InstalmentInfo instalmentInfo : installList) {
                                                        if (instalmentInfo.getInstallCode().trim().equals(defSelected.trim())) {
                                                            selectedInstalment = instalmentInfo;
                                                            break;
                                                        }
                                                    }
                                                    // selectedInstalment starts null on this path, so
                                                    // null here means no plan's code matched the default
                                                    // code.
                                                    if (selectedInstalment == null) {
                                                        selectedInstalment = installList.get(0);
                                                    }
                                                }
                                                // The code and fee are copied before placeOrder
                                                // because placeOrder reads these two fields, not
                                                // selectedInstalment.
                                                installCode = selectedInstalment.installCode;
                                                instalmentFee = selectedInstalment.instalmentFee;
                                                placeOrder();
                                            }
                                        }
                                    }

                                            @Override
                                            public void onError(final Context context, String errorCode, String errMsg, BaseResponse response) {
                                                // A lookup error shows a toast only when showErrors
                                                // is set, redraws, and places no order.
                                                if (showErrors) {
                                                    DialogUtil.showToast(context, errMsg);
                                                }
                                                if(dialog != null) {
                                                    if (!PayUtils.isEmpty(payAmount)
                                                            && !PayUtils.isEmpty(couponDesc)) {
                                                        dialog.findViewById(R.id.layout_amount).setVisibility(
                                                                View.VISIBLE);
                                                        amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                                                        final float ff = Float.valueOf(amount) - Float.valueOf(payAmount);
                                                        if (ff != 0) {
                                                            origAmtView.setText(" -" + PayUtils.formatAmount(String.valueOf(ff),1) + "元");
                                                            origAmtView.setVisibility(View.VISIBLE);
                                                            origAmtDescView.setVisibility(View.VISIBLE);
                                                        }
                                                        payAmountView.setText(PayUtils.formatAmount(payAmount,1));

                                                    } else {
                                                        dialog.findViewById(R.id.layout_amount).setVisibility(
                                                                View.GONE);
                                                        if(!PayUtils.isEmpty(amount)){
                                                            amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                                                            payAmountView.setText(PayUtils.formatAmount(amount,1));
                                                        }

                                                    }
                                                    // No plan was chosen after a lookup error, so this
                                                    // instalment branch is skipped as well.
                                                    if (!PayUtils.isEmpty(payInfo.paymentMedium) &&payInfo.paymentMedium.equals("8") &&selectedInstalment != null) {

                                                        String bankName = PayUtils.ellipsize(
                                                                payInfo.bankName, 4);
                                                        if(Integer.valueOf(selectedInstalment.installPeriod)<=1){
                                                            cardInfoView.setText(bankName+"("+"不分期"+")");
                                                        }else{
                                                            cardInfoView.setText(bankName+"("+selectedInstalment.installPeriod+"期"+")");
                                                            dialog.findViewById(R.id.layout_amount).setVisibility(View.VISIBLE);
                                                            if(!PayUtils.isEmpty(amount)){
                                                                amountView.setText(PayUtils.formatAmount(amount,1) + "元");
                                                            }
                                                            origAmtDescView.setTextColor(getResources().getColor(R.color.gray));
                                                            origAmtDescView.setText("分期手续费");
                                                            origAmtDescView.setVisibility(View.VISIBLE);

                                                            /** start 计算分期付款的总额 包含分期手续费 和需要支付的总额 */
                                                            DecimalFormat df2 = new DecimalFormat("0.00");
                                                            float instalmentFeef = Float.parseFloat(selectedInstalment.instalmentFee);

                                                            float instalmentSum = Integer.parseInt(selectedInstalment.installPeriod)* instalmentFeef ;

                                                            String instalmentSumStr = df2.format(instalmentSum);
                                                            View instalmentSumView = dialog.findViewById(R.id.layout_instal_amt_sum);
                                                            instalmentSumView.setVisibility(View.VISIBLE);
                                                            ((TextView)instalmentSumView.findViewById(R.id.tv_instal_amt_sum)).setText("￥"+PayUtils.formatAmount(instalmentSumStr,1)+"元");
                                                            View  redLine = instalmentSumView.findViewById(R.id.red_line);
                                                           if(PayUtils.formatAmount(instalmentSumStr,1).trim().equals(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1).trim())){
                                                                redLine.setVisibility(View.INVISIBLE);
                                                               origAmtView.setVisibility(View.INVISIBLE);
                                                            }else {
                                                               redLine.setVisibility(View.VISIBLE);
                                                               origAmtView.setTextColor(getResources().getColor(R.color.bg_red));
                                                               origAmtView.setText(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1)+"元");
                                                               origAmtView.setVisibility(View.VISIBLE);
                                                            }

                                                            /**更改 付款标签的显示*/
                                                            ((TextView)dialog.findViewById(R.id.tv_pay_result_amount_dsc)).setText("分期付款");
                                                            //设置 实付金额 即amount + 手续费

                                                            float am = Float.parseFloat(PayUtils.formatAmount(amount,1));
                                                            float fee = Float.parseFloat(PayUtils.formatAmount(selectedInstalment.realInstalmentFee,1));

                                                            payAmountView.setText(df2.format(am+fee));
                                                        }
                                                    }
                                                    if(!dialog.isShowing()){
                                                        dialog.show();
                                                    }
                                                }

                                        }});
                    } else {
                        // The plan and interestFreeAmt come from the intent. The
                        // selectInstallMentInfo extra must hold an InstalmentInfo, because it is
                        // cast and read without a null check.
                        interestFreeAmt = startIntent.getBundleExtra("extra_args").getString("interestFreeAmt");
                        selectedInstalment = (InstalmentInfo) startIntent
                                .getSerializableExtra("selectInstallMentInfo");
                        installCode = selectedInstalment.installCode;
                        instalmentFee = selectedInstalment.instalmentFee;
                        placeOrder();
                    }
                }else{

                // Any medium other than "8", outside the coupon path, places the order directly.
                placeOrder();
            }
            //显示 UI界面
            dialog = new Dialog(this, R.style.POSPassportDialog);
            // The requests above were only sent at this point. Their callbacks redraw the views
            // that are looked up and assigned below.
            dialog.setContentView(R.layout.chinaums_quickpay_dialog_new);
            // The dialog cannot be cancelled by an outside touch or by back, so leaving goes
            // through the cancel button or the give-up prompt from onKeyDown.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            /**动态设置dialog的位置*/
            WindowManager.LayoutParams params =
                    dialog.getWindow().getAttributes();
            // The window is sized to the full display and shifted up by 90 dp through a negative y
            // offset.
            params.x = 0;
            params.y = -PayUtils.dpToPx(this,90.0F);
            params.width=this.getResources().getDisplayMetrics().widthPixels;
            params.height=this.getResources().getDisplayMetrics().heightPixels;
            dialog.onWindowAttributesChanged(params);
            TextView tv_user_name = (TextView) dialog.findViewById(R.id.tv_user_name);
            TextView tv_user_tel = (TextView) dialog.findViewById(R.id.tv_user_tel);

            if(!PayUtils.isEmpty(PayParams.userName)) {
                // The user name's first character is replaced with "*": "ABCD" shows as "*BCD",
                // and a one-character name shows as "*".
                String userNameStr = "*";
                userNameStr += PayParams.userName.substring(1, PayParams.userName.length());

                tv_user_name.setText(userNameStr);
            }


            if(!PayUtils.isEmpty(PayParams.mobile)) {
                // tv_user_tel uses PayUtils.maskMobile, while phoneNumView below uses this class's
                // maskPhone; both read PayParams.mobile.
                tv_user_tel.setText(PayUtils.maskMobile(PayParams.mobile));

            }

            //帮助图片
            helpIcon = (ImageView) dialog.findViewById(R.id.pay_help_icon);
            helpIcon.setOnClickListener(this);

            //设置用户手机号码
            phoneNumView = (TextView) dialog.findViewById(R.id.user_phone_num);


            if(!PayUtils.isEmpty(PayParams.mobile)){
                phoneNumView.setText(maskPhone(PayParams.mobile));
            }


            amountView = (TextView) dialog.findViewById(R.id.amount);
            if(!PayUtils.isEmpty(amount)){
                // The first amount text has a "¥" prefix. The redraw handlers later replace it
                // with the formatted amount followed by "元".
                amountView.setText("¥" + PayUtils.formatAmount(amount,1));
            }
            
            origAmtDescView = (TextView) dialog.findViewById(R.id.origAmtDesc);
            origAmtView = (TextView) dialog.findViewById(R.id.origAmt);

            payAmountView = (TextView) dialog.findViewById(R.id.tv_pay_result_amount);
            // The pay amount starts as the order amount. A redraw replaces it with a discounted or
            // instalment total once a callback has stored one.
            payAmountView.setText(PayUtils.formatAmount(amount,1));

            
            dialog.findViewById(R.id.bt_confirm_to_pay).setOnClickListener(this);

            cardInfoContainer = (RelativeLayout) dialog.findViewById(R.id.card_info_container);
            cardInfoContainer.setOnClickListener(this);

            rightArrow = (ImageView) cardInfoContainer.findViewById(R.id.right_arrow);

            // Same changeCardFlag rule as in onClick: "0" hides the card row's right arrow.
            if (orderInfo != null) {
                if (!PayUtils.isEmpty(orderInfo.changeCardFlag)) {
                    if ("0".equals(orderInfo.changeCardFlag)) {
                        rightArrow.setVisibility(View.GONE);
                    }
                }
            }

            cardInfoView = (TextView) dialog.findViewById(R.id.card_info);

            // showPayInfo writes cardInfoView, so it must run after the lookup just above.
            showPayInfo(payInfo);

            cancelView =  dialog.findViewById(R.id.btnPosDialogCancel);
            cancelView.setOnClickListener(this);
            //显示 UI 界面
            if(dialog != null){
                dialog.show();
            }

        }
    }
    /**
     * Dismisses both dialogs. successDialog is static, so it is also cleared here so that it does
     * not outlive this instance.
     */
    protected void onDestroy() {
        dismissDialog();
        if (successDialog != null) {
            if (successDialog.isShowing()) {
                successDialog.dismiss();
            }
            successDialog = null;
        }
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed and the give-up prompt is shown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            showCancelDialog();
            return true;
        }
        // Other keys, and back events that are not ACTION_DOWN, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void onPause() {
        super.onPause();
        // Pairs with onResume. Each resume creates and acquires a new lock, so releasing it and
        // setting it to null here leaves at most one held lock for each time the screen is in
        // front.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
    
    public void onResume() {
        super.onResume();
        // dialog is non-null only between its creation in onCreate and dismissDialog, so the card
        // row is refreshed only while the payment dialog exists.
        if(dialog != null){
            this.payInfo = selectedPayInfo;
            showPayInfo(payInfo);
        }
        // A new lock is made and acquired on every resume, after any previous one was released in
        // onPause.
        wakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(10, "NFPay");
        wakeLock.acquire();

    }

}
