package com.aldator.timiclient.ui;

import android.app.Dialog;
import android.content.Intent;

import com.aldator.timiclient.R;
import com.aldator.timiclient.accountLock.BootCountPsdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ads.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher asks for privacy consent on a first run, then leads to the main screen or the lock. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void clearBookPassword() {
        // UserSession is a process-wide singleton: keep one test's lock out of the next.
        UserSession.getInstance().setSignature(null);
    }

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the first run asks for privacy consent", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Intent next(SplashActivity splash) {
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void agreeingLeadsToTheMainScreen() {
        SplashActivity splash = launch();
        consentDialog().findViewById(R.id.two_bt_sure).performClick();
        Intent next = next(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Agreement is kept: the next start asks nothing.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectingFinishes() {
        SplashActivity splash = launch();
        consentDialog().findViewById(R.id.two_bt_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aBookPasswordPutsTheLockScreenFirst() {
        UserSession.getInstance().setSignature("1234");
        SplashActivity splash = launch();
        consentDialog().findViewById(R.id.two_bt_sure).performClick();
        Intent next = next(splash);
        assertEquals(BootCountPsdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("spalsh", false));
    }
}
