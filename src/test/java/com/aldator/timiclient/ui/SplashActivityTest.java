/*
 * Checks where the launcher leads under Robolectric: consent on a first run, the cached ad on a
 * later start, the main screen, or the lock screen when a book password is set. Choreographer
 * frames are paused before each test, so layout only happens as the looper clock is advanced.
 * consentDialog and next move that clock and read the shadow's records. The session's signature is
 * cleared after each test because it outlives the test.
 */
package com.aldator.timiclient.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.aldator.timiclient.JobScreens;

import com.aldator.timiclient.R;
import com.aldator.timiclient.accountLock.BootCountPsdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.ads.UserSession;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher asks for privacy consent on a first run, shows the server's ad from the next start on, then leads to the main screen or the lock. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void pauseFrames() {
        // With frames paused, a frame runs only when the clock is advanced, which consentDialog
        // and next do explicitly.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void clearBookPassword() {
        // UserSession is a process-wide singleton: keep one test's lock out of the next.
        UserSession.getInstance().setSignature(null);
    }

    private SplashActivity launch() {
        // setup() runs the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static Dialog consentDialog() {
        // the dialog is laid out in its first frame
        JobScreens.idleFor(100);
        // The latest dialog shown in this process, or null if none. The first test resets it
        // before relaunching so an earlier dialog cannot satisfy the check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the first run asks for privacy consent", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Intent next(SplashActivity splash) {
        // Runs main-looper work posted up to 6 seconds ahead, so any delayed move on from the
        // splash has happened before the started Intent is read.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        JobScreens.awaitStarted(splash);
        // Pops the next Intent the splash started; returns null if it started none.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void agreeingLeadsToTheMainScreen() {
        SplashActivity splash = launch();
        JobScreens.click(consentDialog().findViewById(R.id.two_bt_sure));
        Intent next = next(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Agreement is kept: the next start asks nothing.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theServersAdShowsOnTheNextStart() throws Exception {
        // The ad comes from the test server, which must be running before the first launch.
        AppServer.start();
        SplashActivity first = launch();
        JobScreens.click(consentDialog().findViewById(R.id.two_bt_sure));
        // the first start fetches the ad and keeps its picture
        File picture = new File(first.getCacheDir(), "ad.png");
        // The picture is written to the app's cache directory as ad.png; the second launch must
        // show the same bitmap.
        JobScreens.waitFor(picture::exists);
        assertEquals(MainActivity.class.getName(), next(first).getComponent().getClassName());

        SplashActivity second = launch();
        JobScreens.waitFor(() -> second.findViewById(R.id.iv_ad) != null
                && ((ImageView) second.findViewById(R.id.iv_ad)).getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) ((ImageView) second.findViewById(R.id.iv_ad)).getDrawable()).getBitmap();
        // sameAs compares dimensions, config and pixels. Native graphics mode makes decoding and
        // drawing produce real pixels.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(picture.getPath())));
        // skipping the ad (its button's word) leads on to the main screen
        assertEquals("跳过", JobScreens.text(second, R.id.skip_btn));
        JobScreens.click(second, R.id.skip_btn);
        assertEquals(MainActivity.class.getName(), next(second).getComponent().getClassName());
    }

    @Test
    public void rejectingFinishes() {
        SplashActivity splash = launch();
        JobScreens.click(consentDialog().findViewById(R.id.two_bt_cancel));
        // Rejecting closes the launcher without starting any screen.
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aBookPasswordPutsTheLockScreenFirst() {
        // A non-null signature is the book password that sends the launch to the lock screen.
        UserSession.getInstance().setSignature("1234");
        SplashActivity splash = launch();
        JobScreens.click(consentDialog().findViewById(R.id.two_bt_sure));
        Intent next = next(splash);
        assertEquals(BootCountPsdActivity.class.getName(), next.getComponent().getClassName());
        // The lock screen must receive the "spalsh" extra set to true, read with false as the
        // default.
        assertTrue(next.getBooleanExtra("spalsh", false));
    }
}
