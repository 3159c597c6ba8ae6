/*
 * Robolectric tests of the four-digit book lock. CountPasswordActivity sets the code by taking it
 * twice, and BootCountPsdActivity, started with isRequestCode, asks for it. Codes are entered
 * either by setting each box's text or by sending key events to the focused box, idling the main
 * looper after each step so the screens react. Each test starts the local AppServer and a fresh
 * install. The second test logs in first, so that five wrong codes can be seen to log the user out
 * and open LoginActivity.
 */
package com.aldator.timiclient.accountLock;

import com.aldator.timiclient.JobScreens;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.login.AccountTest;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.ui.CountPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import app.ads.UserSession;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

/** The four-digit book lock, set on its settings screen and asked for at start. */
@RunWith(RobolectricTestRunner.class)
public class BookLockTest {

    /**
     * Sets one digit per box in order; the code must hold at least four characters, or substring
     * throws.
     */
    private static void type(Activity screen, String code) {
        int[] boxes = {R.id.countpsd_one, R.id.countpsd_two, R.id.countpsd_three, R.id.countpsd_four};
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(code.substring(i, i + 1));
            ShadowLooper.idleMainLooper();
        }
    }

    /** Keys pressed on the keyboard, which types into the box that has focus: digits, D for delete, B for back. */
    private static void press(Activity screen, String keys) {
        for (char c : keys.toCharArray()) {
            // Digit keycodes are consecutive from KEYCODE_0, so '7' maps to KEYCODE_0 + 7; only
            // digits, D and B are expected here.
            int key = c == 'D' ? KeyEvent.KEYCODE_DEL : c == 'B' ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_0 + c - '0';
            // Both down and up are sent, as a real key press does.
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            ShadowLooper.idleMainLooper();
        }
    }

    private static CountPasswordActivity lockSettings() {
        return Robolectric.buildActivity(CountPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CountPasswordActivity.class)).setup().get();
    }

    private static void setLock(CountPasswordActivity set, String code) {
        type(set, code);
        // The second entry must match the first, and the settings screen then finishes.
        type(set, code);
        assertTrue(set.isFinishing());
    }

    private static BootCountPsdActivity askLock() {
        return asking().get();
    }

    private static ActivityController<BootCountPsdActivity> asking() {
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), BootCountPsdActivity.class);
        ask.putExtra("isRequestCode", true);
        // setup runs create, start and resume, so the screen is ready for input; the controller is
        // returned so that a test can pause, stop and destroy it later.
        return Robolectric.buildActivity(BootCountPsdActivity.class, ask).setup();
    }

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        AccountTest.freshInstall();
    }

    @Test
    public void lockRefusesWrongCodeAndOpensWithRightOne() {
        // two entries that differ are refused with a word, and the user starts over
        CountPasswordActivity set = lockSettings();
        type(set, "2468");
        type(set, "1357");
        TextView error = set.findViewById(R.id.tv_countpassword_error);
        assertTrue(error.isShown());
        assertEquals("两次密码不一致", error.getText().toString());
        // a delete in the emptied first box keeps the user there
        press(set, "D24682468");
        assertEquals("2468", UserSession.getInstance().getSignature());
        assertTrue(set.isFinishing());
        ActivityController<BootCountPsdActivity> asking = asking();
        BootCountPsdActivity lock = asking.get();
        type(lock, "1357");
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.tv_countpassword_error).getVisibility());
        // A wrong code clears the boxes, so the last one is empty again.
        assertEquals("", ((EditText) lock.findViewById(R.id.countpsd_four)).getText().toString());

        // a delete, then one back press (a second one would leave the app), then the right code
        press(lock, "DB2468");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // the unlocked app goes on running
        asking.pause().stop().destroy();
        // Finishing after the right code must not kill the process, which ShadowProcess records.
        assertFalse("the process was killed", ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void fiveWrongCodesLogOut() throws Exception {
        AccountTest.codeLogin(AccountTest.loginScreen(), "13877778888", true);
        // The login answer may arrive after the looper has run, so the clock is run in steps until
        // the session is logged in.
        JobScreens.waitFor(() -> UserSession.getInstance().isLoggedIn());
        setLock(lockSettings(), "2468");
        BootCountPsdActivity lock = askLock();
        for (int i = 0; i < 4; i++) type(lock, "1357");
        // Four wrong codes still keep the user logged in.
        assertTrue(UserSession.getInstance().isLoggedIn());
        // Drops activities started earlier, so they are not taken for the one the fifth wrong code
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        type(lock, "1357");
        // The fifth wrong code logs the user out and clears the stored lock code.
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertNull(UserSession.getInstance().getSignature());
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
