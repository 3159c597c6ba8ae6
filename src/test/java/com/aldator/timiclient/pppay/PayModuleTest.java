/*
 * Drives the payment module's screens under Robolectric, starting from WelcomeActivity as a
 * merchant app would. Each test runs against a PayServer started fresh in setUp and stopped in
 * tearDown, with a GPS fix set for the module to read. Screens are chained by next, which pumps
 * the main looper until the current activity starts another, checks its class and builds it from
 * the started intent. pump alternates looper idling with real sleeps so that work off the main
 * thread can post back. merchantOrder builds the order bundle, and enterCard,
 * smsCodeThenPayPassword, payCodeScreen and paySettings walk the shared steps. Each test then
 * asserts on the server's recorded state or on the texts of the screen it ends on.
 */
package com.aldator.timiclient.pppay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;

import com.aldator.timiclient.JobScreens;
import com.chinaums.pppay.ActivityCouponDisplay;
import com.chinaums.pppay.ActivityPayCodeRiskVerifySmsCode;
import com.chinaums.pppay.ActivityPayResult;
import com.chinaums.pppay.ActivitySelectInstall;
import com.chinaums.pppay.AddCardActivity;
import com.chinaums.pppay.DialogInputPwdActivity;
import com.chinaums.pppay.DisplayViewPayActivity;
import com.chinaums.pppay.InputCardInfoActivity;
import com.chinaums.pppay.ModifyPayPwdActivity;
import com.chinaums.pppay.PagePayNfcReceiveActivity;
import com.chinaums.pppay.PaySettingActivity;
import com.chinaums.pppay.R;
import com.chinaums.pppay.SelectBankCardActivity;
import com.chinaums.pppay.SetPasswordActivity;
import com.chinaums.pppay.VerifySmsCodeActivity;
import com.chinaums.pppay.WebViewActivity;
import com.chinaums.pppay.WelcomeActivity;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.quickpay.QuickPayInputPasswordActivity;
import com.chinaums.pppay.stub.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment module, started as a merchant app starts it: WelcomeActivity with its order in
 * "extra_args": binding a card, the card password step, the pay code of a bound card with its
 * coupons, risk SMS check, result and forgot password, a quick payment with its instalment plans,
 * and the NFC pay screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {
    /**
     * Used for binding and for server.addCard; the forgot-password toast names its last four
     * digits.
     */
    private static final String CARD = "6222021234567890123";
    /**
     * The phone in every order and card, and the key for server.lastSmsCode.
     */
    private static final String MOBILE = "13812345678";
    /**
     * Set fresh for each test by setUp and stopped by tearDown.
     */
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        server = PayServer.start();
        // Enables the GPS provider and gives it a last known fix, so a location lookup by the
        // module finds one.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(31.2);
        loc.setLongitude(121.5);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs for about ms of wall time; each round moves the main looper 100 ms ahead and sleeps 20
     * ms so background threads can post. pump(1500) fits at most 75 rounds, moving the looper up
     * to about 7.5 s.
     */
    static void pump(int ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The SMS code that the server issued to the user, once it has sent one. */
    private String issuedSmsCode() throws InterruptedException {
        // At most 50 rounds of pump(100), about 5 s; returns null if no code was issued in that
        // time.
        for (int i = 0; i < 50 && server.lastSmsCode(MOBILE) == null; i++) {
            pump(100);
        }
        return server.lastSmsCode(MOBILE);
    }

    /** Waits for the screen to start its next screen (the module works through its server off the main thread). */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent next = null;
        // Up to 100 rounds of pump(100), about 10 s; getNextStartedActivity removes the intent it
        // returns, so each start is taken once.
        for (int i = 0; i < 100 && next == null; i++) {
            pump(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
        // Fails at once if the flow went to a different screen.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        // The extra 300 ms lets the new screen's own start-up requests return before the caller
        // touches it.
        pump(300);
        return activity;
    }

    /**
     * Puts the order under "extra_args" with amount "100" in fen, 1.00 yuan, and the given mode,
     * which picks the flow: mode "1" and mode "2" lead to different screens in these tests.
     */
    static Intent merchantOrder(String mode) {
        Bundle args = new Bundle();
        args.putString("merchantId", "M1");
        args.putString("merchantUserId", "MU1");
        args.putString("merOrderId", "O1");
        args.putString("mobile", MOBILE);
        args.putString("amount", "100");
        args.putString("mode", mode);
        args.putString("sign", "s");
        args.putString("notifyUrl", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        intent.putExtra("extra_args", args);
        return intent;
    }

    @Test
    public void bindCardWithIssuedSmsCodeSetPayPasswordAndPayWithTheNewCard() throws Exception {
        // With no card on the server, mode 1 leads from WelcomeActivity to AddCardActivity.
        Intent order = merchantOrder("1");
        // 15.75 yuan, in fen
        order.getBundleExtra("extra_args").putString("amount", "1575");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, order).setup().get();

        // Returns the password screen, from which the card-password step is awaited below.
        SetPasswordActivity pwd = smsCodeThenPayPassword(enterCard(next(welcome, AddCardActivity.class)), "135790");
        // The server saves the password only after the tap, so it is polled for up to about 5 s.
        for (int i = 0; i < 50 && server.payPassword() == null; i++) {
            pump(100);
        }

        assertEquals("135790", server.payPassword());
        assertEquals(1, server.boundCards().size());
        assertEquals(CARD, server.boundCards().get(0).get("cardNum").getAsString());

        // the new card's password step opens its pay code, which the order is paid with
        DialogInputPwdActivity cardPwd = next(pwd, DialogInputPwdActivity.class);
        ((EditText) cardPwd.findViewById(R.id.dialog_input_password)).setText("135790");
        DisplayViewPayActivity code = next(cardPwd, DisplayViewPayActivity.class);
        // 62 followed by 16 digits, 18 in all.
        assertTrue(text(code, R.id.scancode_barcode_text).matches("62\\d{16}"));
        server.setPaid(true);
        // After setPaid, the pay code screen goes on to the result screen.
        ActivityPayResult result = next(code, ActivityPayResult.class);
        assertEquals("Stand-in Bank", text(result, R.id.pppay_pay_result_bank));
        // 1575 fen shows as ￥15.75.
        assertEquals("￥15.75", text(result, R.id.pppay_pay_result_amount));
    }

    /** On the add-card step: the card, its owner and phone, up to the SMS step. */
    private static VerifySmsCodeActivity enterCard(AddCardActivity add) throws InterruptedException {
        ((EditText) add.findViewById(R.id.ppplugin_addcard_savedname_edit)).setText("Zhang San");
        ((EditText) add.findViewById(R.id.ppplugin_add_cardnum_input)).setText(CARD);
        JobScreens.click(add.findViewById(R.id.ppplugin_add_cardnum_btn_next));

        InputCardInfoActivity info = next(add, InputCardInfoActivity.class);
        ((EditText) info.findViewById(R.id.ppplugin_input_cardinfo_certid)).setText("11010519491231002X");
        ((EditText) info.findViewById(R.id.ppplugin_input_cardinfo_phonenum_edit)).setText(MOBILE);
        ((CheckBox) info.findViewById(R.id.ppplugin_input_cardinfo_agreement_checkbox)).setChecked(true);
        // The agreement box is ticked before the next tap.
        JobScreens.click(info.findViewById(R.id.ppplugin_verify_input_info_btn_next));
        return next(info, VerifySmsCodeActivity.class);
    }

    /** On the SMS step: the code the server issued, then the pay password entered twice on the next screen. */
    private SetPasswordActivity smsCodeThenPayPassword(VerifySmsCodeActivity sms, String password) throws InterruptedException {
        ((EditText) sms.findViewById(R.id.ppplugin_input_verifycode)).setText(issuedSmsCode());
        JobScreens.click(sms.findViewById(R.id.ppplugin_input_verifycode_btn_next));
        // The SMS step leads to the screen where the password is entered and confirmed.
        SetPasswordActivity pwd = next(sms, SetPasswordActivity.class);
        ((EditText) pwd.findViewById(R.id.ppplugin_setpwd_edit)).setText(password);
        ((EditText) pwd.findViewById(R.id.ppplugin_confirmpwd_edit)).setText(password);
        JobScreens.click(pwd.findViewById(R.id.ppplugin_setpwd_btn_next));
        // Returned without waiting, so the caller chooses which screen to expect next.
        return pwd;
    }

    /** The pay code start: the order as plain extras, not in "extra_args". */
    static DisplayViewPayActivity payCodeScreen() throws InterruptedException {
        // The same fields as merchantOrder, copied to the intent's top-level extras so that
        // "extra_args" is absent; with a bound card this leads to the pay code screen.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        start.putExtras(merchantOrder("1").getBundleExtra("extra_args"));
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, start).setup().get();
        return next(welcome, DisplayViewPayActivity.class);
    }

    /** The pay code's settings menu, then its pay settings. */
    static PaySettingActivity paySettings() throws InterruptedException {
        DisplayViewPayActivity code = payCodeScreen();
        JobScreens.click(code.findViewById(R.id.tv_settings));
        // The settings menu is a PopupWindow; the latest one gives the content view that holds the
        // pay-settings item.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        JobScreens.click(popup.getContentView().findViewById(R.id.tv_pay_setting));
        return next(code, PaySettingActivity.class);
    }

    /**
     * Casts, so the id must name a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void payCodeScreenShowsBarAndQrCodeOfTheBoundCardItsCouponsAndThePaidResult() throws Exception {
        // The card and a 500-fen coupon are set before the screen starts, so its first requests
        // see them.
        server.addCard(CARD, MOBILE, "135790");
        server.giveCoupon(MOBILE, "C1", "500");
        DisplayViewPayActivity code = payCodeScreen();
        String shown = text(code, R.id.scancode_barcode_text);
        assertTrue(shown, shown.matches("62\\d{16}"));
        // Each image must carry a bitmap; a missing drawable fails with a cast or null error.
        assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.scancode_barcode_img)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.scancode_qrcode_img)).getDrawable()).getBitmap());
        // the micro-free threshold the server keeps is taken without a data error
        assertFalse(ShadowToast.showedToast("查询小额免密支付设置,获取数据异常!"));

        JobScreens.click(code.findViewById(R.id.tv_coupon));
        // Peeking leaves the intent queued for next, and keeps it for sending the coupon screen's
        // result back.
        Intent asked = shadowOf(code).peekNextStartedActivity();
        ActivityCouponDisplay coupons = next(code, ActivityCouponDisplay.class);
        ListView list = coupons.findViewById(R.id.list_coupon_enable);
        assertEquals("C1", ((com.chinaums.pppay.model.CouponItemInfo) list.getAdapter().getItem(0)).couponNo);
        // the pay code of the order (1000 fen) with the coupon of 500 fen, picked by a tap on its row
        JobScreens.click(list.getChildAt(0));
        JobScreens.waitFor(coupons::isFinishing);
        // Delivers the coupon screen's result code and data to the pay code screen by hand, as its
        // activity result.
        shadowOf(code).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // Gives the pay code screen time to refresh for the chosen coupon.
        pump(1000);

        server.setPaid(true);
        ActivityPayResult result = next(code, ActivityPayResult.class);
        // The result shows the amount after the coupon.
        assertEquals("￥5.00", text(result, R.id.pppay_pay_result_amount));
        assertEquals("Stand-in Bank", text(result, R.id.pppay_pay_result_bank));
        assertTrue(text(result, R.id.pppay_pay_result_order).startsWith("U"));

        // the module's coupon page: the back mark at the top left of its title bar closes it
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("webViewCode", 100).putExtra("couponNo", "C1")).setup().get();
        // Started directly with webViewCode 100 and the coupon's number, so its title must be the
        // coupon page string.
        assertEquals(page.getString(R.string.ppplugin_webview_title_coupon), text(page, R.id.uptl_title));
        JobScreens.click(page.findViewById(R.id.ad_back_btn));
        assertTrue(page.isFinishing());
    }

    @Test
    public void riskSmsCheckRefusesAWrongCodeAndTheRightOneShowsThePayCode() throws Exception {
        server.addCard(CARD, MOBILE, "135790");
        // With the risk check on, the pay code screen first starts the SMS check screen.
        server.setRiskCheck(true);
        DisplayViewPayActivity code = payCodeScreen();
        // Polled by hand rather than with next, because the intent itself is needed later to send
        // the result back.
        Intent asked = null;
        for (int i = 0; i < 100 && asked == null; i++) {
            pump(100);
            asked = shadowOf(code).getNextStartedActivity();
        }
        assertEquals(ActivityPayCodeRiskVerifySmsCode.class.getName(), asked.getComponent().getClassName());
        ActivityPayCodeRiskVerifySmsCode risk = Robolectric.buildActivity(ActivityPayCodeRiskVerifySmsCode.class, asked).setup().get();
        String issued = issuedSmsCode();
        ((EditText) risk.findViewById(R.id.ppplugin_input_verifycode)).setText(issued.equals("000000") ? "111111" : "000000");
        JobScreens.click(risk.findViewById(R.id.ppplugin_input_verifycode_btn_next));
        pump(1500);
        // The refusal is a toast, and the screen stays open.
        assertEquals("SMS code wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(risk.isFinishing());

        ((EditText) risk.findViewById(R.id.ppplugin_input_verifycode)).setText(issued);
        JobScreens.click(risk.findViewById(R.id.ppplugin_input_verifycode_btn_next));
        pump(1500);
        assertTrue(risk.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(risk).getResultCode());
        // The OK result must make the pay code screen show a new code different from the one
        // before.
        shadowOf(code).receiveResult(asked, Activity.RESULT_OK, shadowOf(risk).getResultIntent());
        String before = text(code, R.id.scancode_barcode_text);
        pump(1500);
        String after = text(code, R.id.scancode_barcode_text);
        assertTrue(after, after.matches("62\\d{16}") && !after.equals(before));
    }

    @Test
    public void forgotPasswordWithTheBoundCardSetsANewPayPasswordThatPaysAndTheOldOneIsRefused() throws Exception {
        server.addCard(CARD, MOBILE, "135790");
        PaySettingActivity settings = paySettings();
        JobScreens.click(settings.findViewById(R.id.layout_item_forgetpwd_layout));

        // only the user's bound card goes on
        AddCardActivity add = next(settings, AddCardActivity.class);
        ((EditText) add.findViewById(R.id.ppplugin_addcard_savedname_edit)).setText("Zhang San");
        ((EditText) add.findViewById(R.id.ppplugin_add_cardnum_input)).setText("6222029876543210987");
        JobScreens.click(add.findViewById(R.id.ppplugin_add_cardnum_btn_next));
        assertEquals(add.getString(R.string.ppplugin_cardinfo_card_prompt_front) + "0123的Stand-in Bank"
                + add.getString(R.string.ppplugin_cardinfo_card_prompt_after), ShadowToast.getTextOfLatestToast());
        // The bound card, its SMS code and the new password 246801 lead back to AddCardActivity.
        next(smsCodeThenPayPassword(enterCard(add), "246801"), AddCardActivity.class);

        // the next order's card password step refuses the old password and takes the new one
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, merchantOrder("1")).setup().get();
        // With a card bound, a mode 1 order goes to the card password step.
        DialogInputPwdActivity cardPwd = next(welcome, DialogInputPwdActivity.class);
        EditText input = cardPwd.findViewById(R.id.dialog_input_password);
        // The password is checked once it is typed; no button is pressed.
        input.setText("135790");
        pump(1500);
        assertEquals("Pay password wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(cardPwd.isFinishing());
        input.setText("246801");
        assertTrue(text(next(cardPwd, DisplayViewPayActivity.class), R.id.scancode_barcode_text).matches("62\\d{16}"));
    }

    @Test
    public void modifyPayPasswordTakesTheOldPasswordTypedLast() throws Exception {
        server.addCard(CARD, MOBILE, "135790");
        PaySettingActivity settings = paySettings();
        JobScreens.click(settings.findViewById(R.id.layout_item_modifypwd_layout));

        // the new password twice first, the old one last
        ModifyPayPwdActivity modify = next(settings, ModifyPayPwdActivity.class);
        ((EditText) modify.findViewById(R.id.ppplugin_modifypwd_new_edit)).setText("246801");
        ((EditText) modify.findViewById(R.id.ppplugin_modifypwd_confirm_edit)).setText("246801");
        ((EditText) modify.findViewById(R.id.ppplugin_modifypwd_old_edit)).setText("135790");
        JobScreens.click(modify.findViewById(R.id.ppplugin_modifypwd_btn_confirm));
        // Polls up to about 5 s until the server holds the new password.
        for (int i = 0; i < 50 && !"246801".equals(server.payPassword()); i++) {
            pump(100);
        }
        assertEquals("246801", server.payPassword());
    }

    @Test
    public void quickPayRefusesAWrongPayPasswordAndEndsUnpaidByDefault() throws Exception {
        // modes 2 and 5 send a user with one card or none to add a card first
        server.addCard(CARD, MOBILE, "135790");
        server.addCard("6222029876543210987", MOBILE, "135790");
        // Mode 2 with two bound cards goes to the quick-pay dialog.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, merchantOrder("2")).setup().get();

        DialogQuickPayActivity quick = next(welcome, DialogQuickPayActivity.class);
        // The dialog's confirm button leads to password entry.
        JobScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm_to_pay));
        QuickPayInputPasswordActivity pwd = next(quick, QuickPayInputPasswordActivity.class);
        EditText input = pwd.findViewById(R.id.dialog_input_password);

        // A wrong password brings up a dialog whose negative button offers re-entry.
        input.setText("000000");
        pump(1500);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(pwd.getString(R.string.re_input), retry.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets the dialog close before the right password is typed.
        pump(300);

        input.setText("135790");
        pump(1500);
        // the module shows the result code of a payment that did not go through
        assertEquals("2001", ShadowToast.getTextOfLatestToast());
        // No service start is recorded on the password screen.
        assertNull(shadowOf(pwd).getNextStartedService());
    }

    @Test
    public void anInstalmentPlanOfTheInstalmentAccountIsConfirmedIntoThePayDialog() throws Exception {
        server.addCard(CARD, MOBILE, "135790");
        server.addCard("9902001234567890", MOBILE, "135790");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, merchantOrder("2")).setup().get();
        DialogQuickPayActivity quick = next(welcome, DialogQuickPayActivity.class);
        JobScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.card_info_container));
        SelectBankCardActivity select = next(quick, SelectBankCardActivity.class);
        ListView cards = select.findViewById(R.id.credit_card_listview);
        // Position 1 with no view picks the list's second row, the card whose plans are offered
        // next.
        cards.performItemClick(null, 1, 1);

        ActivitySelectInstall install = next(select, ActivitySelectInstall.class);
        pump(1000);
        ListView plans = install.findViewById(R.id.lv);
        // Four plans; the one at index 3 has 12 periods.
        assertEquals(4, plans.getAdapter().getCount());
        assertEquals("12", ((com.chinaums.pppay.model.InstalmentInfo) plans.getAdapter().getItem(3)).installPeriod);

        // 12 periods of the 1.00 order, with a fee of 0.01 a period
        plans.performItemClick(null, 3, 3);
        JobScreens.click(install.findViewById(R.id.bt_confirm));
        next(install, DialogQuickPayActivity.class);
        pump(1000);
        Dialog pay = ShadowDialog.getLatestDialog();
        View feeSum = pay.findViewById(R.id.layout_instal_amt_sum);
        // The fee row must be visible and laid out.
        assertTrue(feeSum.isShown() && feeSum.getHeight() > 0);
        // 12 periods at 0.01 give a 0.12 fee, and 1.00 + 0.12 = 1.12 is the total shown.
        assertEquals("￥0.12元", ((TextView) feeSum.findViewById(R.id.tv_instal_amt_sum)).getText().toString());
        assertEquals("分期付款", ((TextView) pay.findViewById(R.id.tv_pay_result_amount_dsc)).getText().toString());
        assertEquals("1.12", ((TextView) pay.findViewById(R.id.tv_pay_result_amount)).getText().toString());
    }

    @Test
    public void nfcPayScreenShowsThePayloadItReceivedLast() throws Exception {
        // Turned on before setup, so the screen sees the NFC feature when it is created.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The payload's amount and merchid show in the two texts checked next.
        ActivityController<PagePayNfcReceiveActivity> controller = Robolectric.buildActivity(PagePayNfcReceiveActivity.class,
                nfcOffer("{\"amount\":\"12.8\",\"posid\":\"7\",\"merchid\":\"M9\"}")).setup();
        Activity nfc = controller.get();
        assertEquals("本次消费余额：12.8 元", text(nfc, R.id.pay_amount));
        assertEquals("本次消费商户号：M9", text(nfc, R.id.merchant_id));

        // on a device a second POS offer pauses the screen, comes as a new Intent, then resumes it
        controller.pause().newIntent(nfcOffer("{\"amount\":\"30.5\",\"posid\":\"8\",\"merchid\":\"M10\"}")).resume();
        assertEquals("本次消费余额：30.5 元", text(nfc, R.id.pay_amount));
        assertEquals("本次消费商户号：M10", text(nfc, R.id.merchant_id));

        // the screen's cards are listed; with one chosen, confirming asks for no card
        ListView cards = nfc.findViewById(R.id.listview);
        // The screen lists two cards, and the first is chosen.
        assertEquals(2, cards.getAdapter().getCount());
        cards.performItemClick(null, 0, 0);
        JobScreens.click(nfc.findViewById(R.id.confirm_pay));
        // No toast means confirm found a chosen card.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Wraps "offer;" + json, as UTF-8, in one MIME record of type application/pppay inside an
     * ACTION_NDEF_DISCOVERED intent aimed at PagePayNfcReceiveActivity, the form an NFC dispatch
     * delivers.
     */
    private static Intent nfcOffer(String json) throws Exception {
        NdefRecord record = NdefRecord.createMime("application/pppay", ("offer;" + json).getBytes("UTF-8"));
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.setClass(RuntimeEnvironment.getApplication(), PagePayNfcReceiveActivity.class);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
        return intent;
    }
}
