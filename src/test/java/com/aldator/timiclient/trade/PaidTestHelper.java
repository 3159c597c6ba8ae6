package com.aldator.timiclient.trade;

import com.aldator.timiclient.JobScreens;

import static com.aldator.timiclient.JobScreens.waitFor;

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

/** Shared steps of the store and link tests: the started app, a logged-in user, waiting, a text on screen. */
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
