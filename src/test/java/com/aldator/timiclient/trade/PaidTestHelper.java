package com.aldator.timiclient.trade;

import com.aldator.timiclient.JobScreens;

import static com.aldator.timiclient.JobScreens.waitFor;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.network.model.ResponseLogin;
import com.aldator.timiclient.service.PrivacyService;

import java.util.concurrent.atomic.AtomicReference;

import app.ads.UserSession;
import app.network.TimiApiClient;
import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the store and link tests: the started app, a logged-in user, waiting, a tap, a text on screen. */
public final class PaidTestHelper {
    private PaidTestHelper() {
    }

    /** The app as after the first start's privacy consent (SplashActivity: initSDK, then the flag is kept). */
    public static void appStarted() {
        AppServer.start();
        if (!PrivacyService.getInstance().isPrivacyShown()) {
            TimiApplication.getInstance().initSDK();
            PrivacyService.getInstance().saveShowFlag();
        }
    }

    /**
     * Logs in with the SMS code the server stand-in issued (the login screen is the login tests' job)
     * and keeps the session as LoginActivity.LoginResultCallback does.
     */
    public static void login(String phone) throws Exception {
        appStarted();
        long current = UserSession.getInstance().getUserId(); // an earlier test's session may live on in this JVM
        TimiApiClient.getInstance().getVerifyCode(current, phone, 4).subscribe(r -> { }, Throwable::printStackTrace);
        waitFor(() -> AppServer.lastCode(phone) != null);
        AtomicReference<ResponseLogin> answer = new AtomicReference<>();
        TimiApiClient.getInstance().loginBySms(current, phone, AppServer.lastCode(phone)).subscribe(answer::set, Throwable::printStackTrace);
        waitFor(() -> answer.get() != null);
        User user = User.parse(answer.get());
        UserSession.getInstance().setCurrentUserId(user.getId());
        UserSession.getInstance().setDeviceToken(answer.get().authToken);
        UserSession.getInstance().saveUser(user);
    }

    /** A finger tap (down, up) at the middle of the view, dispatched from its window's root. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown TextView whose text is exactly this, or null. */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
