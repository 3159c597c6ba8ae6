package com.aldator.timiclient.mine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Shared steps of the Mine-tab tests: the app's start with the privacy agreed, and waiting on background work. */
final class AppStart {
    private AppStart() {
    }

    /** Launches the app and agrees to the privacy dialog, which starts the app's SDKs and services. */
    static SplashActivity launchAndAgree() {
        JobScreens.dropSingletons();
        Context app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.two_bt_sure).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JobScreens.awaitStarted(splash);
        return splash;
    }

    /** The activity started last (earlier ones are passed over). */
    static Intent lastStarted() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the next one is earlier still
        }
        return last;
    }

}
