/*
 * Robolectric tests that drive the paid services store against the local AppServer. buyWithAlipay
 * logs a user in, registers an Alipay activity with the package manager, opens the store, waits
 * for the server's products, taps the month option of the 去广告会员 row and then the pay button in the
 * dialog. It leaves that dialog in the static payDialog for the calling test. A test that needs a
 * paid result sets PayTask's status and AppServer's payment flag before calling it. The @After
 * method resets that shared state, along with the server delay.
 */
package com.aldator.timiclient.trade;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.content.UserPrefs;
import server.AppServer;

import static com.aldator.timiclient.JobScreens.waitFor;
import static com.aldator.timiclient.trade.PaidTestHelper.appStarted;
import static com.aldator.timiclient.trade.PaidTestHelper.findText;
import static com.aldator.timiclient.trade.PaidTestHelper.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paid services store, the purchase dialog with Alipay, the result page and the orders. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * PayTask and AppServer settings are static, so without this reset a later test in the same
     * JVM would get a paid result or a slow server.
     */
    @After
    public void unpaidAgain() {
        PayTask.setTestResultStatus(null);
        AppServer.setPaymentsSucceed(false);
        AppServer.setDelay(0);
    }

    /**
     * Set by buyWithAlipay and read by the test that called it, so it is only meaningful after
     * that call in the same test.
     */
    private static Dialog payDialog;

    /** The store lists the server's products; tapping 开通 on one and 支付宝支付 in its dialog. */
    private static PaidServiceActivity buyWithAlipay(String phone) throws Exception {
        // Each test passes its own phone number, because AppServer.lastCode looks codes up by
        // phone.
        login(phone);
        // the Alipay app is on the device (the payment itself is the SDK stand-in's)
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.Main");
        // Registers the component only if the shadow package manager does not already have it, so
        // repeated calls in one JVM add nothing twice.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("alipays");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // With this filter, an ACTION_VIEW intent with an alipays: URI and the default category
        // resolves to the component registered above.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);

        // setup() takes the activity through create, start and resume, so its views exist and its
        // server requests have started.
        PaidServiceActivity store = Robolectric.buildActivity(PaidServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaidServiceActivity.class)).setup().get();
        View root = store.getWindow().getDecorView();
        // The products arrive from the server asynchronously, so the test waits until both names
        // are on screen before it looks for a row.
        waitFor(() -> findText(root, "去广告会员") != null && findText(root, "高级记账会员") != null);
        // Two getParent calls climb from the name's TextView to the product row; this depends on
        // the row's layout nesting the name exactly two levels deep.
        View row = (View) findText(root, "去广告会员").getParent().getParent();
        JobScreens.click(row.findViewById(R.id.tv_product_month));
        // getLatestDialog returns the dialog most recently shown, which is the purchase dialog
        // opened by the tap above.
        payDialog = ShadowDialog.getLatestDialog();
        assertTrue(payDialog.isShowing());
        payDialog.findViewById(R.id.tv_pay).performClick();
        return store;
    }

    @Test
    public void storeListsProductsAndAlipayPurchaseEndsUnpaid() throws Exception {
        PaidServiceActivity store = buyWithAlipay("13822224001");
        // With the status reset to null, the purchase ends with the 用户取消 toast, the dialog stays
        // open and no result page is started.
        waitFor(() -> "用户取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payDialog.isShowing());
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void paidPurchaseShowsTheResultPageAndTheOrder() throws Exception {
        // Together with the server's payment flag, status "9000" is the setting under which this
        // flow reaches the 支付成功 toast and the result page.
        PayTask.setTestResultStatus("9000");
        AppServer.setPaymentsSucceed(true);
        PaidServiceActivity store = buyWithAlipay("13822224002");
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(PaidResultActivity.class.getName(), next.getComponent().getClassName());
        PaidResultActivity result = Robolectric.buildActivity(PaidResultActivity.class, next).setup().get();
        assertTrue(result.tvIntro.getText().toString().startsWith("去广告会员已经生效"));

        // back on the store the product shows as bought; the title's records button lists the order
        View root = store.getWindow().getDecorView();
        // The test waits until the product's name is shown in a tv_paid_name view, meaning the row
        // has switched to its bought form.
        waitFor(() -> findText(root, "去广告会员") != null && findText(root, "去广告会员").getId() == R.id.tv_paid_name);
        // tv_save in the store's title view opens PaidRecordActivity, whose list must show the
        // order as 支付成功.
        JobScreens.click(store.mTitleView.findViewById(R.id.tv_save));
        next = shadowOf(store).getNextStartedActivity();
        assertNotNull(next);
        PaidRecordActivity records = Robolectric.buildActivity(PaidRecordActivity.class, next).setup().get();
        View list = records.getWindow().getDecorView();
        waitFor(() -> findText(list, "去广告会员") != null && findText(list, "支付成功") != null);
    }

    @Test
    public void welfareGroupOfATypeTheAppDoesNotKnowStillOpensTheStore() throws Exception {
        // No login here, so the store is opened without a user session.
        appStarted();
        // the welfare list the app kept from an earlier visit, whose group came with a newer type
        UserPrefs.getInstance().setGlobalString("welfare_list_new", "[{\"welfare_id\":2,\"title\":\"新福利\","
                + "\"type\":\"coupon\",\"list\":[{\"id\":7,\"title\":\"领券\",\"link\":\"timi://help\"}]}]");
        // a slow network: the store shows the kept list before the server's answer
        AppServer.setDelay(8000);
        // With the 8000 ms delay the server has not answered yet when setup returns, so the list
        // on screen can only be the one kept in UserPrefs.
        PaidServiceActivity store = Robolectric.buildActivity(PaidServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaidServiceActivity.class)).setup().get();
        View root = store.getWindow().getDecorView();
        // The kept group has type "coupon", and its title must still be rendered.
        assertNotNull(findText(root, "新福利"));
        // then the server's list replaces it
        AppServer.setDelay(0);
        // Once the delay is back to zero, the server's products and its 会员福利 group replace the
        // kept list.
        JobScreens.waitUntil("the server's list", () -> findText(root, "去广告会员") != null && findText(root, "会员福利") != null);
    }

    @Test
    public void aWelfareNotSeenBeforeIsMarkedNew() throws Exception {
        // The server is started before freshInstallAgreed, so the store's first requests find it
        // running.
        AppServer.start();
        JobScreens.freshInstallAgreed(); // no store visit of an earlier test is remembered
        PaidServiceActivity store = Robolectric.buildActivity(PaidServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaidServiceActivity.class)).setup().get();
        View root = store.getWindow().getDecorView();
        RecyclerView list = store.findViewById(R.id.recyclerview);
        // the welfare rows follow the membership row, below the fold
        waitFor(() -> {
            // RecyclerView only lays out rows near the visible ones, so every poll scrolls to the
            // last item before searching for the welfare row.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findText(root, "记账攻略") != null;
        });
        // iv_newer is looked up inside the welfare title's own parent, which is that row's mark
        // for an item not seen before.
        assertEquals(View.VISIBLE, ((View) findText(root, "记账攻略").getParent()).findViewById(R.id.iv_newer).getVisibility());
    }
}
