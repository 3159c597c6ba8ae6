/*
 * Covers the screens reached from the settings centre and the Mine tab. Each test starts the app
 * with AppStart.launchAndAgree and, where a user is needed, logs in with an SMS code against
 * AppServer, which is started once for the class. The reminder test sets a time in the wheel
 * dialog, runs the scheduled job by hand, follows its notification back to the splash screen and
 * logs out on the Mine tab. Other tests claim a credit task and withdraw its cash after a WeChat
 * authorization, send an export by email, read the about screen's version, and run the update
 * check with and without a newer version. startLoggedIn, taskStatus and mineTab are the shared
 * ways into these screens.
 */
package com.aldator.timiclient.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.accountingNotification.NotificationService;
import com.aldator.timiclient.credit.myCredit.MyCreditActivity;
import com.aldator.timiclient.login.AccountTest;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.settings.MyCenterActivity;
import com.aldator.timiclient.settings.SelectAccountingNotificationTimeDialog;
import com.aldator.timiclient.trade.WithdrawActivity;
import com.aldator.timiclient.ui.AboutActivity;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.SplashActivity;
import com.aldator.timiclient.ui.fragment.MineFragment;
import com.aldator.timiclient.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.ads.UserSession;
import server.AppServer;

/** The reminder, credits and withdraw, about and the update check, and the export, from the app's start through the settings centre (MyCenterActivity) and the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ReminderAndExportTest {

    /**
     * All tests reach this server through the app; its lastCode and setLatestVersion are read and
     * set from the tests.
     */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** Starts the app, agrees to the privacy dialog, logs in with an SMS code, opens the settings centre. */
    private static MyCenterActivity startLoggedIn(String phone) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppStart.launchAndAgree();
        // The extra opens LoginActivity on its register page, whose et_username, et_verify and
        // rl_agree are filled below.
        Intent intent = new Intent(app, LoginActivity.class);
        intent.putExtra("ACTION", LoginActivity.ACTION_REGISTER_PAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        login.findViewById(R.id.btn_send_verification).performClick();
        // The code is read only after the send button asked the server for it; polling until
        // lastCode is non-null keeps the field from being set to null.
        JobScreens.waitFor(() -> AppServer.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_verify)).setText(AppServer.lastCode(phone));
        // The agreement row is tapped before the login tap, and success is judged by the session
        // rather than by the button.
        login.findViewById(R.id.rl_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
        JobScreens.waitFor(() -> UserSession.getInstance().isLoggedIn());
        // Built after login, so the centre reads the logged-in session when it is set up.
        return Robolectric.buildActivity(MyCenterActivity.class, new Intent(app, MyCenterActivity.class)).setup().get();
    }

    @Test
    public void reminderTimeSetInDialogNotifiesAndTapOpensApp() throws Exception {
        MyCenterActivity center = startLoggedIn("13855556661");
        center.findViewById(R.id.vg_account_notify).performClick();
        SelectAccountingNotificationTimeDialog dialog = (SelectAccountingNotificationTimeDialog) ShadowDialog.getLatestDialog();
        // turn the wheels to the five minutes nearest to now (the reminder fires within 3 minutes of its time)
        Calendar now = Calendar.getInstance();
        // Rounds the current time to the nearest five minutes, capped at 1435: at 14:37,
        // (877+2)/5*5 = 875, which is 14:35; at 14:38, (878+2)/5*5 = 880, which is 14:40; at
        // 23:58, 1440 is capped to 1435.
        int minutes = Math.min((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 2) / 5 * 5, 1435);
        // The hour item is 1200 plus the hour and the minute item is 600 plus the five-minute
        // step; for 875 that gives 1214 and 607.
        dialog.mHourView.setCurrentItem(1200 + minutes / 60);
        dialog.mMinuteView.setCurrentItem(600 + minutes % 60 / 5);
        dialog.findViewById(R.id.tv_finish).performClick();
        // Idles the main looper so the dialog's finish handling has updated the centre's text and
        // checkbox before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // %02d pads only the minute: 875 reads as 14:35, and 545 as 9:05.
        assertEquals(String.format("提醒时间\t%d:%02d", minutes / 60, minutes % 60),
                ((TextView) center.findViewById(R.id.tv_accounting_notification_time)).getText().toString());
        assertTrue(((CheckBox) center.findViewById(R.id.cb_accounting_notification)).isChecked());

        // the app's start scheduled the reminder job; when the system runs it, the notification comes
        JobInfo job = center.getSystemService(JobScheduler.class).getPendingJob(11);
        assertNotNull(job);
        assertEquals(NotificationService.class.getName(), job.getService().getClassName());
        // onStartJob is called directly, with null parameters, in place of the system running the
        // job; its notification is then looked up under id 15.
        Robolectric.setupService(NotificationService.class).onStartJob(null);
        NotificationManager nm = center.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(nm).getNotification(15);
        assertNotNull(notification);

        AppStart.lastStarted(); // passes over what the start and the login opened
        // Sending the pending intent must start SplashActivity; idling lets that start be recorded
        // before lastStarted reads it.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = AppStart.lastStarted();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());

        // the Mine tab shows the reminder too; logging out there shows the tab logged out
        View mine = mineTab();
        assertEquals(String.format("提醒时间\t%d:%02d", minutes / 60, minutes % 60),
                ((TextView) mine.findViewById(R.id.tv_accounting_notification_time)).getText().toString());
        mine.findViewById(R.id.tv_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView name = mine.findViewById(R.id.tv_user_name);
        // Polled, because the name switches to the logged-out text only after logout finishes; the
        // phone line is checked after that.
        JobScreens.waitFor(() -> "未登录".equals(name.getText().toString()));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_user_phone).getVisibility());
    }

    @Test
    public void verifiedPhoneTaskEarnsCreditsAndCash() throws Exception {
        AccountTest.freshInstall(); // no session of the earlier tests lives on
        AccountTest.codeLogin(AccountTest.loginScreen(), "13855556663", true);
        JobScreens.waitFor(() -> UserSession.getInstance().isLoggedIn());
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class)).setup().get();
        center.findViewById(R.id.siv_credit).performClick();
        // The centre's click only records the credits screen's intent; the screen is built from it
        // here, and the withdraw screen is built the same way later.
        MyCreditActivity credits = Robolectric.buildActivity(MyCreditActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        RecyclerView tasks = credits.findViewById(R.id.rv_credit);
        // The button shows the claim text only once the list has loaded and the phone task can be
        // claimed; taskStatus idles the looper on each poll.
        JobScreens.waitFor(() -> "领取".equals(taskStatus(tasks, "绑定手机号").getText().toString()));
        taskStatus(tasks, "绑定手机号").performClick();
        // Claiming sets the credit header to the total of 100 and marks the task done.
        JobScreens.waitFor(() -> "100 她币".equals(JobScreens.text(credits, R.id.tv_credit)));
        JobScreens.waitFor(() -> "已完成".equals(taskStatus(tasks, "绑定手机号").getText().toString()));
        // the kept credits read the same on the personal centre opened again
        MyCenterActivity again = Robolectric.buildActivity(MyCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class)).setup().get();
        // The credit row's tv_right shows the bare number, without the unit used on the credits
        // screen.
        assertEquals("100", ((TextView) again.findViewById(R.id.siv_credit).findViewById(R.id.tv_right)).getText().toString());

        // Idled before the next tap on the centre, as between taps elsewhere in these tests.
        JobScreens.idleFor(100);
        center.findViewById(R.id.siv_withdraw).performClick();
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        JobScreens.waitFor(() -> "0.1元".equals(JobScreens.text(withdraw, R.id.tv_amount))); // the task's 10 credits, in fen

        // WeChat answers the authorization at the app's entry screen; the withdraw screen binds that account
        SendAuth.Resp granted = new SendAuth.Resp();
        // ERR_OK with a code is an accepted authorization, handed to WXEntryActivity.onResp as the
        // SDK would deliver it.
        granted.errCode = BaseResp.ErrCode.ERR_OK;
        granted.code = "wx-code-4321";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(granted);
        // The awaited name ends in the code's last four digits, 4321.
        JobScreens.waitFor(() -> "微信用户4321".equals(JobScreens.text(withdraw, R.id.tv_user_name)));
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        // Success shows only as the latest toast; the amount then reads zero.
        JobScreens.waitFor(() -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.0元", JobScreens.text(withdraw, R.id.tv_amount));
    }

    /** The status button of the credit task with this name. */
    private static TextView taskStatus(RecyclerView tasks, String name) {
        // Idles first so the RecyclerView has bound its rows; only attached children are searched,
        // so a task outside the laid-out rows counts as missing.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View row = tasks.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_task_name)).getText().toString())) {
                return row.findViewById(R.id.tv_status);
            }
        }
        throw new AssertionError("no credit task " + name);
    }

    @Test
    public void exportIsRefusedWithoutEmailThenSentToAnAddress() throws Exception {
        MyCenterActivity center = startLoggedIn("13855556662");
        center.findViewById(R.id.siv_export).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // The dialog opens with an empty address field.
        assertEquals("", ((EditText) input.findViewById(R.id.et_input)).getText().toString());
        input.findViewById(R.id.bt_ok).performClick();
        // An empty address is refused with a toast, and the dialog stays showing.
        assertEquals("请输入有效的邮箱地址", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());

        // a valid address, with storage allowed: the two zipped CSVs go to the server's export
        shadowOf(center.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((EditText) input.findViewById(R.id.et_input)).setText("reader@mail.com");
        // Same dialog, now with an address and storage granted.
        input.findViewById(R.id.bt_ok).performClick();
        JobScreens.waitFor(() -> "账本已发送，去看看邮箱吧~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exportIsSentWhileStorageIsStillAskedFor() throws Exception {
        // Unlike the test before, no storage permission is granted here, yet the same success
        // toast is awaited.
        MyCenterActivity center = startLoggedIn("13855556663");
        center.findViewById(R.id.siv_export).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("reader@mail.com");
        input.findViewById(R.id.bt_ok).performClick();
        JobScreens.waitFor(() -> "账本已发送，去看看邮箱吧~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsTheAppsVersion() throws Exception {
        AppStart.launchAndAgree();
        // The about row's click starts AboutActivity; its intent is taken from the application's
        // started activities and built.
        JobScreens.click(mineTab().findViewById(R.id.siv_about));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void updateCheckShowsANewerVersionThenSaysLatest() throws Exception {
        // the server knows a newer version: the check at the start shows the badge and opens its download
        String download = "https://www.app.example/timi-1.1.0.apk";
        // Set before the app starts, so the start-up check sees the newer version.
        AppServer.setLatestVersion("1.1.0", download);
        Context app = AppStart.launchAndAgree().getApplication();
        View mine = mineTab();
        // The check stores the new version's name under PREFS_NEW_VERSION_NAME in the default
        // preferences; that stored value is what the test waits for.
        JobScreens.waitFor(() -> "1.1.0".equals(PreferenceManager.getDefaultSharedPreferences(app).getString("PREFS_NEW_VERSION_NAME", null)));
        // The same check starts an ACTION_VIEW of the download address.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(download, opened.getDataString());
        View badge = mine.findViewById(R.id.siv_update).findViewById(R.id.iv_right_propmt);
        // Idling lets the badge be laid out, so it has a non-zero width when checked.
        JobScreens.idleFor(100);
        assertTrue(badge.isShown() && badge.getWidth() > 0);

        // nothing newer: 检查更新 on the Mine tab says so, drops the badge and opens nothing
        AppServer.setLatestVersion(null, null);
        AppStart.lastStarted(); // passes over what the start opened
        JobScreens.click(mine.findViewById(R.id.siv_update));
        JobScreens.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(badge.isShown());
        // Null means the second check started nothing after lastStarted passed over the earlier
        // starts.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The Mine tab of a MainActivity, selected as a user would. */
    private static View mineTab() {
        // Frame callbacks are paused before MainActivity starts; the idleFor after the tab tap
        // lets the tab's frames run.
        ShadowChoreographer.setPaused(true);
        MainActivity main = JobScreens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        JobScreens.click(main, R.id.rb_mine);
        JobScreens.idleFor(100);
        // Returns the view of the MineFragment among the activity's fragments; the error is raised
        // if the tab tap added none.
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }
}
