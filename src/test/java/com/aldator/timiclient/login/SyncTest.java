/*
 * Checks sync between installs of one user and two data-layer rules. The first test records a bill
 * and a one-time account rename, syncs from MyCenterActivity, wipes the install with
 * AccountTest.freshInstall and logs in again to find both restored. The other tests call
 * BillRepository and AdManager directly to check how duplicate server books are merged on start
 * and which ad is handed to a listener.
 */
package com.aldator.timiclient.login;

import com.aldator.timiclient.JobScreens;

import android.content.Intent;
import android.widget.EditText;

import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.analysis.Bills;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.network.model.ResponseAd;
import com.aldator.timiclient.network.model.ResponseBook;
import com.aldator.timiclient.settings.MyCenterActivity;
import com.aldator.timiclient.ui.CountNameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ads.AdManager;
import app.ads.UserSession;
import app.content.BillRepository;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A bill made on one install reaches a fresh install of the same user after sync, as does the account name changed. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        // Every test starts with the server running and the app wiped, as in AccountTest.
        AccountTest.freshInstall();
    }

    private static List<Item> bills() {
        // Every stored bill, whatever its time: the period runs from 0 to Long.MAX_VALUE.
        return BillRepository.getInstance().getItemsInPeriod(0, Long.MAX_VALUE);
    }

    @Test
    public void billsOfOneInstallReachAFreshInstallAfterSync() throws Exception {
        String phone = "13855556666";
        AccountTest.codeLogin(AccountTest.loginScreen(), phone, true);
        JobScreens.waitFor(() -> UserSession.getInstance().isLoggedIn());
        // Dated a minute in the past, so the bill lies inside the period that bills() reads.
        Bills.add(Bills.category(false, 0), 12.5, System.currentTimeMillis() - 60_000);
        // the account name is changed (only once is allowed)
        CountNameActivity rename = JobScreens.start(CountNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountNameActivity.class));
        ((EditText) rename.findViewById(R.id.countname_wp)).setText("reader2026");
        rename.findViewById(R.id.bt_modiy_countname).performClick();
        JobScreens.waitFor(rename::isFinishing);
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class)).setup().get();
        // Clears older toasts so the wait below matches only the toast this sync shows.
        ShadowToast.reset();
        center.findViewById(R.id.ll_sync).performClick();
        JobScreens.waitFor(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));

        AccountTest.freshInstall();
        // The wipe removed the bill locally, so any bill found after the next login came from the
        // server.
        assertTrue(bills().isEmpty());

        AccountTest.codeLogin(AccountTest.loginScreen(), phone, true);
        // The login alone brings the bill back; the wait ends once the session is logged in and a
        // bill is stored.
        JobScreens.waitFor(() -> UserSession.getInstance().isLoggedIn() && !bills().isEmpty());
        assertEquals(1, bills().size());
        assertEquals(12.5, bills().get(0).getItemMoney(), 0.001);
        assertEquals("reader2026", UserSession.getInstance().getUser().getName());
        // The name-changed flag came back from the server as well.
        assertTrue(UserSession.getInstance().isNameChanged());
    }

    /**
     * Builds a server book record; only the two ids differ between calls, the other fields are
     * fixed.
     */
    private static ResponseBook serverBook(long bookId, long globalId) {
        ResponseBook book = new ResponseBook();
        book.bookId = bookId;
        book.globalId = globalId;
        book.bookName = "Home";
        book.currency = "CNY";
        book.exchange_rate = "1.0000";
        return book;
    }

    @Test
    public void aUsersDuplicateBooksAreMergedWithoutAnotherUsersBook() {
        // books as two users' syncs stored them on one phone: the first holds server book 77 twice
        BillRepository.getInstance().saveBooks(10001, Arrays.asList(serverBook(77, 501), serverBook(77, 502)));
        BillRepository.getInstance().saveBooks(10002, Collections.singletonList(serverBook(77, 601)));
        // the app's next start merges duplicate books
        JobScreens.dropSingletons();
        TimiApplication.getInstance().initSDK();
        assertTrue(BillRepository.getInstance().hasBook(10001, 501));
        assertFalse(BillRepository.getInstance().hasBook(10001, 502));
        // The merge stays within one user: 10001 keeps 501 and loses 502, while 10002's book with
        // the same server id stays.
        assertTrue("the other user's book is kept", BillRepository.getInstance().hasBook(10002, 601));
    }

    @Test
    public void onlyTheFirstAdOfALocationIsHandedOn() {
        ResponseAd first = new ResponseAd(), second = new ResponseAd();
        first.location = second.location = 2;
        AdManager.getInstance().setAds(Arrays.asList(first, second));
        List<ResponseAd> handed = new ArrayList<>();
        AdManager.getInstance().loadFirstAd(2, new AdManager.AdListener() {
            @Override
            public void onAdSelected(ResponseAd ad) {
                handed.add(ad);
            }
        });
        // The listener gets the first ad for location 2 and only that one, even though two ads
        // share the location.
        assertEquals(Collections.singletonList(first), handed);
    }
}
