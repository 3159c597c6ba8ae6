/*
 * Registers one app-wide foreground/background listener. Each time the app returns to the
 * foreground, it decides whether to show the lock screen, replay the splash ad, or neither. The
 * listener keeps backgroundTime, which is set on going to the background and reset to 0 after an
 * ad or when the ad branch is skipped. Activities that only covered a screen started for a result
 * expose a one-shot flag, so returning from a picker triggers neither the lock nor the ad. Going
 * to the background also broadcasts an update to the home-screen widget.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.ads.UserSession;
import app.content.ContentSettings;

import com.aldator.timiclient.ForegroundCallbacks;
import com.aldator.timiclient.TimiAppWidget;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.accountLock.BootCountPsdActivity;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.service.PrivacyService;
import com.aldator.timiclient.ui.ImportBillFileActivity;
import com.aldator.timiclient.ui.ItemRemarkActivity;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.PhotoDetailActivity;
import com.aldator.timiclient.ui.SplashActivity;
import com.aldator.timiclient.ui.UserActivity;
import com.aldator.timiclient.ui.WebForFragmentActivity;

public class AppLifecycleSetup {
    public static void registerForegroundListener(Application application) {
        ForegroundCallbacks.init(application);
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            // 0 means no background time is recorded, which blocks the ad on the first foreground
            // after launch.
            public long backgroundTime = 0;

            @Override
            public void onBecameForeground(Activity activity) {
                Log.i("DDDD", "ActivityListener：前台");
                // Each checkAndClear call resets its flag as it reads it, so the result is saved
                // once here and reused by both checks below. The MainActivity and UserActivity
                // flags are read inside the next condition, so they are only consumed when every
                // condition before them holds.
                boolean backFromActivityResult = ((activity instanceof ItemRemarkActivity) && ((ItemRemarkActivity) activity).checkAndClearBackFromActivityResultFlag()) ||
                        ((activity instanceof PhotoDetailActivity) && ((PhotoDetailActivity) activity).checkAndClearBackFromActivityResultFlag());

                // The lock screen appears only when the setting is on, a signature exists, the
                // activity is not the lock, splash or import screen, and no return from an
                // activity result is flagged.
                if (ContentSettings.getInstance().isEnabled() &&
                        !(activity instanceof BootCountPsdActivity) &&
                        !(activity instanceof SplashActivity) &&
                        !(activity instanceof ImportBillFileActivity) &&
                        !backFromActivityResult &&
                        !((activity instanceof MainActivity) && ((MainActivity) activity).checkAndClearBackFromActivityResultFlag()) &&
                        !((activity instanceof UserActivity) && ((UserActivity) activity).checkAndClearBackFromActivityResultFlag()) &&
                        !TextUtils.isEmpty(UserSession.getInstance().getSignature())) {
                    BootCountPsdActivity.invoke(activity);
                }
                if (!UserSession.getInstance().isBound() && !TimiApplication.isBlockSplash) {
                    UserSession.getInstance().getResponseConfig();
                    // Requires more than 10 seconds in the background. For example, backgrounded
                    // at 100000 ms and back at 111000 ms gives 11000 > 10000, so the ad shows;
                    // back at 105000 ms it does not.
                    boolean shouldAd = System.currentTimeMillis() - backgroundTime > 10 * 1000 && backgroundTime != 0;
                    if (shouldAd &&
                            ContentSettings.getInstance().isEnabled() &&
                            PrivacyService.getInstance().isPrivacyShown() &&
                            !(activity instanceof BootCountPsdActivity) &&
                            !(activity instanceof SplashActivity) &&
                            !(activity instanceof LoginActivity) &&
                            !(activity instanceof ImportBillFileActivity) &&
                            !(activity instanceof WebForFragmentActivity) &&
                            !backFromActivityResult) {
                        SplashActivity.invoke(activity, true);
                        backgroundTime = 0;
                        Log.i("DDDD", "重现广告");
                    }
                } else {
                    // When the session is bound or the splash is blocked, the recorded time is
                    // dropped and isBlockSplash is reset. The block therefore covers only this one
                    // return.
                    backgroundTime = 0;
                    TimiApplication.isBlockSplash = false;
                }
            }

            @Override
            public void onBecameBackground(Activity activity) {
                backgroundTime = System.currentTimeMillis();
                Log.i("DDDD", "ActivityListener：后台");
                Intent intent = new Intent(activity, TimiAppWidget.class);
                intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                // The second setAction replaces the first, so the broadcast carries action
                // "widgetUpdate", addressed explicitly to TimiAppWidget.
                intent.setAction("widgetUpdate");
                activity.sendBroadcast(intent);
            }
        });
    }
}
