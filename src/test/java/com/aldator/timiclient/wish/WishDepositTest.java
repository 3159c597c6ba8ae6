/*
 * Robolectric tests that drive the app's wish screens into the wealth module's deposit, card,
 * coupon, saving-record, bank-manager and withdrawal screens, against the app and wealth servers
 * started once for the class. Robolectric does not really launch the next activity, so each test
 * builds every following screen itself from the intent that WishBoxTest.started returns for that
 * screen's class. The helpers run in a fixed order: account signs in and sets up the wealth
 * server, open waits for the module's token, depositScreen reaches the deposit screen, and deposit
 * pays an order there with the code that the server sent. Payment success is a static server
 * setting that each test sets again through account.
 */
package com.aldator.timiclient.wish;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.trade.BankFinancialActivity;
import com.aldator.timiclient.trade.PaidTestHelper;
import com.aldator.timiclient.ui.CouponActivity;
import com.aldator.timiclient.wish.tradeRecord.TradeRecordActivity;
import com.aldator.timiclient.wish.wishHistory.WishHistoryActivity;
import com.aldator.timiclient.wish.wishbox.WishBoxActivity;
import com.aldator.timiclient.wish.wishdetail.WishDetailActivity;
import com.google.gson.JsonObject;
import com.lanbelio.guihua.activity.AddBankCardActivity;
import com.lanbelio.guihua.activity.BankManagerActivity;
import com.lanbelio.guihua.activity.ChooseCouponActivity;
import com.lanbelio.guihua.activity.OrderDetailsActivity;
import com.lanbelio.guihua.activity.PayOrRedeemSxbActivity;
import com.lanbelio.guihua.activity.ProductDescriptionZQOrSXBActivity;
import com.lanbelio.guihua.activity.SaveRecordActivtiy;
import com.lanbelio.guihua.activity.SxbSuccessActivity;
import com.lanbelio.guihua.fragment.BankManagerFragment;
import com.lanbelio.guihua.fragment.BaseCodeDialogFragment;
import com.lanbelio.guihua.fragment.ChooseCouponListFragment;
import com.lanbelio.guihua.fragment.ConfirmCancelDialogFragment;
import com.lanbelio.guihua.fragment.SaveRecordListFragment;
import com.lanbelio.guihua.utils.GHSDKAppUtils;
import com.lanbelio.guihua.utils.GHSDKHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import server.AppServer;
import server.WealthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deposits into the box and into a wish through the wealth module, on a card added there and
 * with a coupon chosen there, paid with the SMS code that the stand-in issued; the saving records
 * and an order's details; and a withdrawal.
 */
@RunWith(RobolectricTestRunner.class)
public class WishDepositTest {

    /**
     * Both servers start before any test; account and deposit call WealthServer.start again to get
     * the server they read and change.
     */
    @BeforeClass
    public static void servers() {
        AppServer.start();
        WealthServer.start();
    }

    /**
     * Advances the main looper in 50 ms steps and sleeps 25 ms of real time after each step, so
     * that replies coming in on other threads can be posted between steps. The step count uses
     * integer division: idle(1000) runs 20 steps, idle(120) runs 2, and anything under 50 runs
     * none.
     */
    static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    /** Signs in, with a bank card or none, at the wealth stand-in, whose payments end paid or not. */
    static WealthServer account(String phone, boolean paid, boolean card) throws Exception {
        // The app sign-in comes first; the wealth server's state is then set for the same phone.
        WishBoxTest.signIn(phone);
        WealthServer wealth = WealthServer.start();
        // Clears what earlier tests left on the server; the bank-manager test depends on this call
        // removing cards.
        wealth.reset();
        // This is a static setting, so it holds for every later payment until the next account
        // call changes it.
        WealthServer.setPaymentsSucceed(paid);
        wealth.mobile = phone;
        if (card) {
            // Tests that pass card=true look for this card by its last digits 0001.
            wealth.addCard("1", "6222020000000000001", "310100", phone);
        }
        return wealth;
    }

    /** Taps a view as a finger would: it is shown, has a size and lies on the screen, scrolled to where need be. */
    static void tap(View view) throws Exception {
        // The idle before the click lets pending layout and replies settle. The idle after it
        // gives the click's own work time to run.
        idle(100);
        JobScreens.click(view);
        idle(500);
    }

    /** The content of the dialog fragment of this kind that the screen shows. */
    static View dialog(FragmentActivity screen, Class<? extends Fragment> kind) throws Exception {
        // A one-slot array, because the lambda can only capture effectively final locals. The loop
        // keeps the last matching fragment that is still added and has a view, so a dismissed
        // dialog of the same kind is skipped.
        View[] found = new View[1];
        JobScreens.waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (kind.isInstance(f) && f.isAdded() && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Starts a wish screen once the wealth module has its token. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup runs the activity through create, start and resume. The screen's wealth calls need
        // the token, and the idle then lets its first loads finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        JobScreens.waitFor(GHSDKAppUtils::isHaveToken);
        idle(1000);
        return activity;
    }

    /** Taps the screen's save button and opens the wealth module's deposit screen for this amount. */
    static PayOrRedeemSxbActivity depositScreen(Activity screen) throws Exception {
        // performClick fires even if the button is not laid out, unlike tap. The deposit screen is
        // then built from the intent this click started, and the idle gives it time to load.
        screen.findViewById(R.id.tv_save_money).performClick();
        PayOrRedeemSxbActivity pay = Robolectric.buildActivity(PayOrRedeemSxbActivity.class,
                WishBoxTest.started(PayOrRedeemSxbActivity.class)).setup().get();
        idle(2000);
        return pay;
    }

    /** Goes on with 100 and types the code into the SMS dialog; returns the order that it paid. */
    static JsonObject deposit(PayOrRedeemSxbActivity pay, String phone, boolean rightCode) throws Exception {
        WealthServer wealth = WealthServer.start();
        // The order count is taken before the click, so the wait below passes only once going on
        // has created a new order.
        int before = wealth.orders().size();
        ((EditText) pay.findViewById(R.id.et_buy_money)).setText("100");
        tap(pay.findViewById(R.id.tv_go_next));
        JobScreens.waitFor(() -> wealth.orders().size() > before);
        View dialog = dialog(pay, BaseCodeDialogFragment.class);
        String code = WealthServer.lastCode(phone);
        // A wrong code differs only in its first digit: it becomes 9, or 0 if it already was 9.
        // For example 123456 becomes 923456 and 987654 becomes 087654, so it never equals the code
        // that was sent.
        if (!rightCode) {
            code = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
        }
        ((EditText) dialog.findViewById(R.id.scev_security_code)).setText(code);
        tap(dialog.findViewById(R.id.tv_comfirm));
        // Gives the payment answer and its toast time to arrive before the order is read.
        idle(3000);
        // Returns the first order in the server's list, whatever its position means there.
        return wealth.orders().get(0);
    }

    @Test
    public void cardAddedFromTheDepositScreenThenAWrongCodeIsRefusedAndARightOneStillEndsUnpaidByDefault() throws Exception {
        // Payments end unpaid and there is no card, so the deposit screen has to offer to add one.
        WealthServer wealth = account("13877778888", false, false);
        PayOrRedeemSxbActivity pay = depositScreen(open(WishBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WishBoxActivity.class)));

        // with no card yet, the card row offers to add one
        ((EditText) pay.findViewById(R.id.et_buy_money)).setText("100");
        assertEquals("添加银行卡", JobScreens.text(pay, R.id.tv_add_bank));
        tap(pay.findViewById(R.id.ll_select_bank));
        // Tapping the card row asks for confirmation first; confirming starts the add-card screen
        // built next.
        tap(dialog(pay, ConfirmCancelDialogFragment.class).findViewById(R.id.tv_confirm));
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class,
                WishBoxTest.started(AddBankCardActivity.class)).setup().get();
        Spinner bank = add.findViewById(R.id.sp_bank);
        Spinner province = add.findViewById(R.id.sp_province);
        Spinner city = add.findViewById(R.id.sp_city);
        // The bank and province lists are filled from the server; more than one entry means
        // positions 1 and 2 exist.
        JobScreens.waitFor(() -> bank.getCount() > 1 && province.getCount() > 1);
        bank.setSelection(1);
        ((EditText) add.findViewById(R.id.et_bank_num)).setText("6222020000000000001");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13877778888");
        province.setSelection(2);
        // the province's cities come from the server; the city is chosen again until the choice stands
        JobScreens.waitFor(() -> {
            if (city.getCount() > 1 && city.getSelectedItemPosition() != 1) {
                city.setSelection(1);
            }
            idle(500);
            return city.getSelectedItemPosition() == 1 && province.getSelectedItemPosition() == 2;
        });
        tap(add.findViewById(R.id.tv_confirm));
        // The new card, with the bank at position 1 and number ending 0001, becomes the deposit
        // screen's paying card.
        JobScreens.waitFor(() -> "工商银行(0001)".equals(JobScreens.text(pay, R.id.tv_pay_bank_content)));

        JsonObject refused = deposit(pay, "13877778888", false);
        // A wrong code leaves the order unpaid. The card's city name shows that the chosen city
        // reached the order.
        assertEquals("unpaid", refused.get("status").getAsString());
        assertEquals("上海市", refused.getAsJsonObject("bankcard").get("city_name").getAsString());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The right code is accepted, yet the order stays unpaid because this test set payments to
        // fail, so the balance stays 0.
        assertEquals("unpaid", deposit(pay, "13877778888", true).get("status").getAsString());
        assertEquals("支付未完成, 订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(0, wealth.balance(), 0.001);
    }

    @Test
    public void paidDepositIntoAWishShowsInItsSavedAmountAndTheTradeRecords() throws Exception {
        // Payments succeed here and a card is already on file, so the deposit goes straight to the
        // code dialog.
        WealthServer wealth = account("13877779999", true, true);
        Intent detail = WishBoxTest.createWish("买一台相机", "100");
        WishDetailActivity before = open(WishDetailActivity.class, detail);
        assertEquals("存钱", ((TextView) before.findViewById(R.id.tv_save_money)).getText().toString());
        PayOrRedeemSxbActivity pay = depositScreen(before);
        // The deposit helper always pays 100, which is what the balance then holds.
        assertEquals("success", deposit(pay, "13877779999", true).get("status").getAsString());
        assertEquals(100, wealth.balance(), 0.001);

        // A fresh detail screen is opened so that it loads the saved amount after the payment.
        WishDetailActivity wish = open(WishDetailActivity.class, detail);
        JobScreens.waitFor(() -> "100.00".equals(
                ((TextView) wish.findViewById(R.id.tv_wish_current_money)).getText().toString()));

        Activity records = Robolectric.buildActivity(TradeRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeRecordActivity.class)).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_trade_record);
        // The trade records are loaded from the server, so the test waits for the first row before
        // checking its label.
        JobScreens.waitFor(() -> firstRowShows(list, "+100.00"));
        assertTrue(firstRowShows(list, "已存入"));

        // the saved amount meets the target: the wish is reached and listed in the history
        Activity history = Robolectric.buildActivity(WishHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WishHistoryActivity.class)).setup().get();
        JobScreens.waitFor(() -> firstRowShows(history.findViewById(R.id.rv_wish_history), "买一台相机"));
    }

    /** The first row of the list, bound by its adapter, shows this text. */
    private static boolean firstRowShows(RecyclerView list, String text) {
        // Returns false while there is no adapter or no rows, so that waitFor keeps waiting.
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        // A new holder is created and bound for position 0 instead of reading a laid-out child, so
        // the check does not depend on the list having laid out rows yet.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        return WishBoxTest.shows(row.itemView, text);
    }

    @Test
    public void couponPaysADepositWhoseSavingRecordOpensDetailsWithRateAndBenefitAndTheProductPageShowsItsTerms() throws Exception {
        WealthServer wealth = account("13877775555", true, true);
        // The coupon gives 1.5 percent, as the order's benefit_desc and the coupon page check
        // below.
        wealth.giveCoupon("13877775555", "新人加息券", 1.5, 30, 100);
        PayOrRedeemSxbActivity pay = depositScreen(open(WishBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WishBoxActivity.class)));

        // The view tagged couponTag opens the app's coupon screen, which lists the single coupon
        // as usable.
        tap(pay.getWindow().getDecorView().findViewWithTag("couponTag"));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class,
                WishBoxTest.started(CouponActivity.class)).setup().get();
        RecyclerView list = coupons.findViewById(R.id.rv);
        JobScreens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(firstRowShows(list, "新人加息券"));
        assertTrue(firstRowShows(list, "可使用"));

        // the coupon row that holds the entry opens the module's chooser, whose coupon comes back to pay with
        ((EditText) pay.findViewById(R.id.et_buy_money)).setText("100");
        tap(PaidTestHelper.findText(pay.getWindow().getDecorView(), "选择加息券"));
        Intent choose = WishBoxTest.started(ChooseCouponActivity.class);
        ChooseCouponActivity chooser = Robolectric.buildActivity(ChooseCouponActivity.class, choose).setup().get();
        // The chooser's first fragment holds the usable-coupon list.
        RecyclerView usable = ((ChooseCouponListFragment) chooser.getSupportFragmentManager().getFragments().get(0)).getListView();
        JobScreens.waitFor(() -> usable.getChildCount() > 0);
        // Tapping a coupon sets the chooser's result.
        tap(usable.getChildAt(0));
        // Results are not passed between activities built separately, so the chooser's result is
        // handed to the deposit screen by hand with the intent that started the chooser.
        shadowOf(pay).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // more than the box can still hold is capped to 50000, and so is the coupon's extra return
        ((EditText) pay.findViewById(R.id.et_buy_money)).setText("60000");
        String capped = JobScreens.text(pay, R.id.tv_four_content);
        ((EditText) pay.findViewById(R.id.et_buy_money)).setText("50000");
        assertEquals(JobScreens.text(pay, R.id.tv_four_content), capped);
        // deposit types 100 again, so the order is paid for 100 with the chosen coupon.
        JsonObject paid = deposit(pay, "13877775555", true);
        assertEquals("加息1.5%", paid.getAsJsonObject("coupon").getAsJsonObject("kind").get("benefit_desc").getAsString());
        // the app's coupon page shows the coupon in use with its extra rate
        RecyclerView inUse = Robolectric.buildActivity(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).setup().get().findViewById(R.id.rv);
        JobScreens.waitFor(() -> firstRowShows(inUse, "+1.5%"));

        // the saving records list the deposit under 全部, and its row opens the order's details
        GHSDKHelper.startSaveAssistantRecord(JobScreens.host());
        SaveRecordActivtiy saved = Robolectric.buildActivity(SaveRecordActivtiy.class,
                WishBoxTest.started(SaveRecordActivtiy.class)).setup().get();
        tap(saved.findViewById(R.id.rb_all_record));
        RecyclerView all = null;
        for (Fragment f : saved.getSupportFragmentManager().getFragments()) {
            if (f instanceof SaveRecordListFragment) {
                all = ((SaveRecordListFragment) f).getListView();
            }
        }
        // Copied into a final local so the lambda below can use it.
        RecyclerView records = all;
        JobScreens.waitFor(() -> records.getChildCount() == 2);
        // The test expects two children and takes the one at index 1 as the deposit's row.
        View row = records.getChildAt(1);
        assertTrue(WishBoxTest.shows(row, "支付成功"));
        tap(row.findViewById(R.id.ll_save_record_item));
        Activity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                WishBoxTest.started(OrderDetailsActivity.class)).setup().get();
        // The details screen shows the order's uid as its transaction number.
        assertEquals(paid.get("uid").getAsString(), JobScreens.text(details, R.id.tv_transaction_number_content));
        assertEquals("3.5", JobScreens.text(details, R.id.tv_return_content));
        assertEquals("0.12元", JobScreens.text(details, R.id.tv_voucher_benefits_content));
        assertEquals("加息1.5%", JobScreens.text(details, R.id.tv_coupon_content));

        // the product row opens the product page with its first profit day, the day after the value date
        ((View) PaidTestHelper.findText(pay.getWindow().getDecorView(), "存入的钱将购买货币基金，随存随取").getParent()).performClick();
        Activity product = Robolectric.buildActivity(ProductDescriptionZQOrSXBActivity.class,
                WishBoxTest.started(ProductDescriptionZQOrSXBActivity.class)).setup().get();
        // Today plus two days in milliseconds, written as yyyy-MM-dd in the default time zone.
        String firstProfit = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
        assertTrue(WishBoxTest.shows(product.getWindow().getDecorView(), firstProfit));
    }

    @Test
    public void bankManagerDropsACardTheServerNoLongerHasWhenItComesBack() throws Exception {
        WealthServer wealth = account("13877774444", true, true);
        open(WishBoxActivity.class, new Intent(RuntimeEnvironment.getApplication(), WishBoxActivity.class));
        // The bank manager is started from the host after the box screen has got the module's
        // token.
        GHSDKHelper.startBankManager(JobScreens.host());
        ActivityController<BankManagerActivity> manager = Robolectric.buildActivity(BankManagerActivity.class,
                WishBoxTest.started(BankManagerActivity.class)).setup();
        RecyclerView cards = ((BankManagerFragment) manager.get().getSupportFragmentManager()
                .findFragmentById(R.id.fl_banks)).getListView();
        // The card added by account shows by its last four digits.
        JobScreens.waitFor(() -> WishBoxTest.shows(cards, "0001"));

        // the cards are gone at the server; back on the screen only the add-card row is left
        wealth.reset();
        // Pausing and resuming makes the manager load the cards again. With none left on the
        // server, only the add-card row remains, which is one item.
        manager.pause().resume();
        JobScreens.waitFor(() -> cards.getAdapter().getItemCount() == 1);
    }

    @Test
    public void withdrawalFromTheBoxReachesTheSuccessScreen() throws Exception {
        WealthServer wealth = account("13877776666", true, true);
        Intent boxIntent = new Intent(RuntimeEnvironment.getApplication(), WishBoxActivity.class);
        // Deposits 100 through the box so there is something to withdraw.
        deposit(depositScreen(open(WishBoxActivity.class, boxIntent)), "13877776666", true);
        Activity assets = Robolectric.buildActivity(BankFinancialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankFinancialActivity.class)).setup().get();
        // The assets screen is waited on until it shows the deposited 100.00.
        JobScreens.waitFor(() -> "100.00".equals(((TextView) assets.findViewById(R.id.tv_amount)).getText().toString()));

        WishBoxActivity box = open(WishBoxActivity.class, boxIntent);
        box.findViewById(R.id.tv_draw_money).performClick();
        idle(500);
        // The draw button opens a dialog; its right option starts the redeem screen built next.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_right_option).performClick();
        PayOrRedeemSxbActivity redeem = Robolectric.buildActivity(PayOrRedeemSxbActivity.class,
                WishBoxTest.started(PayOrRedeemSxbActivity.class)).setup().get();
        idle(2000);
        ((EditText) redeem.findViewById(R.id.et_buy_money)).setText("100");
        // Going on from the redeem screen asks for no code in this test.
        redeem.findViewById(R.id.tv_go_next).performClick();
        // Only the check that the success screen was started matters here; the returned intent is
        // not used.
        WishBoxTest.started(SxbSuccessActivity.class);
        // Redeeming 100 leaves the balance at 0, and the trade records list it as -100.00.
        assertEquals(0, wealth.balance(), 0.001);
        Activity records = Robolectric.buildActivity(TradeRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeRecordActivity.class)).setup().get();
        JobScreens.waitFor(() -> firstRowShows(records.findViewById(R.id.rv_trade_record), "-100.00"));
    }
}
