/*
 * Drives account flows through the app's real screens under Robolectric against the local
 * AppServer: SMS-code registration and login, setting, resetting and using a password, logout,
 * social sign-in, login while MainActivity is open, and profile edits. setUp starts the server and
 * then wipes the app's database, preferences and sync singleton, so no test sees what an earlier
 * one left. The static helpers freshInstall, loginScreen and codeLogin are also called from
 * SyncTest. Work posted to the main looper only runs when the looper is idled, so every wait
 * either idles the looper between real sleeps or goes through JobScreens.waitFor.
 */
package com.aldator.timiclient.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.analysis.Bills;
import com.aldator.timiclient.mine.ImportBillTest;
import com.aldator.timiclient.service.PrivacyService;
import com.aldator.timiclient.settings.AccountSafeActivity;
import com.aldator.timiclient.settings.MyCenterActivity;
import com.aldator.timiclient.trade.KeepActivity;
import com.aldator.timiclient.trade.PaidTestHelper;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.ModificationPsdActivity;
import com.aldator.timiclient.ui.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Objects;

import app.ads.BookManager;
import app.ads.UserSession;
import app.content.BillRepository;
import cn.sharesdk.framework.Platform;
import server.AppServer;

import static com.aldator.timiclient.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account through the login screen against the app's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // The server is started before the reset so that it can answer the code and login requests
        // each test sends.
        AppServer.start();
        freshInstall();
    }

    /** A fresh install: no database, no preferences, no app singletons (they outlive a Robolectric test). */
    public static void freshInstall() throws Exception {
        // Removes what a previous test left on disk and in static fields, then records the
        // agreement again; tests also call it partway through to act as a second install of the
        // same user.
        Context app = RuntimeEnvironment.getApplication();
        // The database helper's static field is read by reflection; a null value means no helper
        // exists yet, otherwise it is closed so that no open connection holds the file being
        // deleted.
        Object db = Class.forName("app.mitator.db.BillsDbHelper").getField("instance").get(null);
        if (db != null) ((SQLiteOpenHelper) db).close();
        app.deleteDatabase("MitaTor.db");
        // list() returns null when the shared_prefs folder does not exist yet, which the loop
        // below turns into an empty array.
        String[] prefs = new File(app.getDataDir(), "shared_prefs").list();
        for (String file : prefs == null ? new String[0] : prefs) {
            // The preference name is the file name without ".xml"; commit writes synchronously, so
            // the next step already sees empty preferences.
            app.getSharedPreferences(file.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        // Cleared even when its file is not on disk yet, because the listing above only finds
        // files that have already been written.
        app.getSharedPreferences("aldator", Context.MODE_PRIVATE).edit().clear().commit();
        // Setting the static instance to null drops whatever sync state an earlier login left in
        // it.
        Class.forName("app.network.SyncManager").getField("instance").set(null, null);
        // Runs after the wipe, so what it sets up is not erased by the clearing above.
        JobScreens.freshInstallAgreed();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * listeners are attached when it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Saves the privacy flag and initialises the SDKs first, then opens LoginActivity on its
     * register page through the ACTION extra.
     */
    public static LoginActivity loginScreen() {
        PrivacyService.getInstance().saveShowFlag();
        TimiApplication.getInstance().initSDK();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("ACTION", LoginActivity.ACTION_REGISTER_PAGE);
        return start(LoginActivity.class, intent);
    }

    /**
     * Sends a code to the phone, waits for the server to issue it, then types it (or a wrong one)
     * and presses login; callers wait for the outcome themselves.
     */
    public static void codeLogin(LoginActivity login, String phone, boolean rightCode) throws Exception {
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        // May be null for a phone that has never had a code; Objects.equals in the loop handles
        // that.
        String before = AppServer.lastCode(phone);
        login.findViewById(R.id.btn_send_verification).performClick();
        // a new code may by chance equal the last one: then the bounded wait just runs out
        for (int i = 0; i < 80 && Objects.equals(before, AppServer.lastCode(phone)); i++) {
            // Each round runs 50 ms of main-looper time for the UI callbacks and sleeps 25 ms of
            // real time for the request thread; the 80 rounds add up to about 2 s of real sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // A send that never reached the server fails here, not later inside parseInt.
        assertNotNull(AppServer.lastCode(phone));
        String code = AppServer.lastCode(phone);
        // A wrong code is the right one plus one, wrapped and padded to four digits: "0420"
        // becomes "0421" and "9999" becomes "0000".
        if (!rightCode) code = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        ((EditText) login.findViewById(R.id.et_verify)).setText(code);
        // The agreement box is ticked before login, in the same order passwordLogin uses.
        login.findViewById(R.id.rl_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
    }

    /** On the password login: the phone and password, the agreement, then 登录, until the user is logged in. */
    private static void passwordLogin(LoginActivity login, String phone, String password) throws Exception {
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.rl_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // Unlike codeLogin, this helper blocks until the session reports a login.
        waitFor(() -> UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void registerWithSmsCodeSetPasswordLogOutAndLogInWithIt() throws Exception {
        String phone = "13811112222";
        LoginActivity login = loginScreen();
        // The first code login on an unused number creates the account.
        codeLogin(login, phone, true);
        waitFor(() -> UserSession.getInstance().isLoggedIn());
        // Kept so that the final password login can be checked against the same account.
        long id = UserSession.getInstance().getUserId();
        // a new account is asked for its monthly budget
        KeepActivity keep = JobScreens.follow(login, KeepActivity.class);
        // Gives the budget screen a second of looper time to lay out before its field is filled.
        JobScreens.idleFor(1000);
        ((EditText) keep.findViewById(R.id.et_budget)).setText("1500");
        JobScreens.click(keep, R.id.btn_budget_ok);
        // The budget is compared as a floating-point value with a small tolerance.
        assertEquals(1500, BookManager.getInstance().getCurrentBook().getBudget(), 0.001);

        // a new account sets its password on the app's set-password screen
        Intent set = new Intent(RuntimeEnvironment.getApplication(), ModificationPsdActivity.class);
        // The extra opens the screen in its set-password mode for an account that has no password
        // yet.
        set.putExtra("EXTRA_SET_OR_CHANGE_PASSWORD", true);
        ModificationPsdActivity psd = start(ModificationPsdActivity.class, set);
        ((EditText) psd.findViewById(R.id.psd_new)).setText("secret123");
        ((EditText) psd.findViewById(R.id.psd_repeat)).setText("secret123");
        psd.findViewById(R.id.psd_change).performClick();
        // The screen finishes only after the password has been saved.
        waitFor(psd::isFinishing);
        // 账户与安全 now offers to change the password
        AccountSafeActivity safe = start(AccountSafeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class));
        // The row's label reads 修改密码 once the account has a password.
        assertEquals("修改密码", ((TextView) safe.findViewById(R.id.siv_password).findViewById(R.id.settings_item_name)).getText().toString());

        MyCenterActivity center = start(MyCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCenterActivity.class));
        center.findViewById(R.id.tv_logout).performClick();
        // The logout asks for confirmation; its positive button performs the logout.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !UserSession.getInstance().isLoggedIn());

        // A new login screen is opened after logout because the old one has finished.
        LoginActivity again = loginScreen();
        // 使用密码登录
        again.findViewById(R.id.tv_forgot_password).performClick();
        passwordLogin(again, phone, "secret123");
        assertEquals(id, UserSession.getInstance().getUserId());
    }

    @Test
    public void forgotPasswordOnAFreshInstallResetsItBySmsCode() throws Exception {
        String phone = "13811113333";
        // The account is created on the server first; freshInstall then erases it locally, so the
        // reset runs with no local session.
        codeLogin(loginScreen(), phone, true);
        waitFor(() -> UserSession.getInstance().isLoggedIn());
        long id = UserSession.getInstance().getUserId();
        freshInstall();

        LoginActivity login = loginScreen();
        // 使用密码登录, then 忘记密码? with a phone number: the new password and a code to ask for
        JobScreens.click(login, R.id.tv_forgot_password);
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        // With a phone number in the field, tv_sign_up switches the screen to the phone reset
        // form, whose title is checked next.
        JobScreens.click(login, R.id.tv_sign_up);
        assertTrue(login.findViewById(R.id.tv_login_title).isShown());
        assertEquals("输入手机号找回密码", JobScreens.text(login, R.id.tv_login_title));
        JobScreens.click(login, R.id.et_password);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret456");
        // The previous code is kept so the wait below ends only when a new code has been issued.
        String before = AppServer.lastCode(phone);
        JobScreens.click(login, R.id.btn_send_verification);
        waitFor(() -> !Objects.equals(before, AppServer.lastCode(phone)));
        ((EditText) login.findViewById(R.id.et_verify)).setText(AppServer.lastCode(phone));
        JobScreens.click(login, R.id.btn_login);
        // The toast 密码修改成功 marks a completed reset; the same screen is then used to log in with
        // the new password.
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        passwordLogin(login, phone, "secret456");
        // The reset changed the password of the existing account rather than creating a new one.
        assertEquals(id, UserSession.getInstance().getUserId());
    }

    @Test
    public void forgotPasswordByEmailAfterLookingAtThePhoneWay() throws Exception {
        String email = "me@mail.example.co.uk";
        LoginActivity login = loginScreen();
        // 使用密码登录, 忘记密码? (the phone way), 返回登录: the account field then takes an e-mail
        JobScreens.click(login, R.id.tv_forgot_password);
        JobScreens.click(login, R.id.tv_sign_up);
        // The third click returns from the phone reset form to the password login.
        JobScreens.click(login, R.id.tv_forgot_password);
        EditText account = login.findViewById(R.id.et_username);
        account.setText(email);
        // The account field holds the full address exactly as typed.
        assertEquals(email, account.getText().toString());
        // 忘记密码? with an e-mail asks for it again, and 确定 sends it to the server (which knows no such account)
        JobScreens.click(login, R.id.tv_sign_up);
        assertEquals("输入邮箱找回密码", JobScreens.text(login, R.id.tv_login_title));
        // The address is set again after the form switch, before 确定 is pressed.
        account.setText(email);
        JobScreens.click(login, R.id.btn_login);
        // The screen raised no validation error on the address, so the request went on to the
        // server.
        assertNull(account.getError());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server's reply arrives as an alert whose message is 该邮箱未绑定.
        assertEquals("该邮箱未绑定", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void loginWhileMainActivityIsOpenShowsTheNewUsersBook() throws Exception {
        // frames come as the clock moves: the home tab has endless animations
        ShadowChoreographer.setPaused(true);
        // The bill is made as a guest before MainActivity opens, so it exists when the new account
        // logs in.
        JobScreens.addBill("12=");
        JobScreens.start(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        JobScreens.idleFor(1000);
        LoginActivity login = loginScreen();
        codeLogin(login, "13855556666", true);
        waitFor(() -> UserSession.getInstance().isLoggedIn());
        JobScreens.idleFor(1000);
        // the guest's bill asks whether to merge it into the new account
        ShadowDialog.getLatestDialog().findViewById(R.id.view_confirm).performClick();
        JobScreens.idleFor(1000);
        // The value getUpdateTime returns is looked up as a book id; that book must belong to the
        // new user and hold exactly the guest's one bill.
        long book = UserSession.getInstance().getUpdateTime();
        assertEquals(UserSession.getInstance().getUserId(), BillRepository.getInstance().getBook(book).getUserId());
        assertEquals(1, BillRepository.getInstance().countBookItems(book));
    }

    @Test
    public void loginToAnExistingAccountWhileMainActivityIsOpenShowsItsBook() throws Exception {
        ShadowChoreographer.setPaused(true);
        String phone = "13855557777";
        // The account is created and then erased locally, so the login below reaches an existing
        // account from an empty install.
        codeLogin(loginScreen(), phone, true);
        waitFor(() -> UserSession.getInstance().isLoggedIn());
        freshInstall();
        JobScreens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        JobScreens.idleFor(1000);
        // the app's requests are slow, so its steps answer one by one while the drawer is open
        AppServer.setDelay(300);
        // The delay is reset in finally so that a failed wait does not slow the tests that run
        // after this one.
        try {
            LoginActivity login = loginScreen();
            codeLogin(login, phone, true);
            // The login screen finishing marks the end of its login steps.
            waitFor(login::isFinishing);
        } finally {
            AppServer.setDelay(0);
        }
        long book = UserSession.getInstance().getUpdateTime();
        assertEquals(UserSession.getInstance().getUserId(), BillRepository.getInstance().getBook(book).getUserId());
    }

    @Test
    public void qqSignInOpensAccountSafetyWithoutPhone() throws Exception {
        // The social platform's test answer is set before the sign-in button is pressed and
        // cleared in finally so no later test receives it.
        Platform.setTestAnswer(true, "qq-open-id-7", "qq-token");
        try {
            LoginActivity login = loginScreen();
            login.findViewById(R.id.rl_agree).performClick();
            login.findViewById(R.id.qq_login).performClick();
            waitFor(() -> UserSession.getInstance().isLoggedIn());
        } finally {
            Platform.setTestAnswer(false, null, null);
        }
        AccountSafeActivity safe = start(AccountSafeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class));
        // a social account with no verified phone or e-mail has no password row
        assertEquals(View.GONE, safe.findViewById(R.id.siv_password).getVisibility());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        LoginActivity login = loginScreen();
        codeLogin(login, "13833334444", false);
        // A refused code changes nothing that could be waited on, so the test runs a fixed 40
        // rounds (2 s of looper time) before it checks.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
        // The screen stays open and shows the toast 验证码错误 instead of logging in.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void birthdayPickedAndAvatarPickedFromTheGalleryAreSavedToTheProfile() throws Exception {
        codeLogin(loginScreen(), "13811115555", true);
        waitFor(() -> UserSession.getInstance().isLoggedIn());
        Context app = RuntimeEnvironment.getApplication();
        // The chained assignment stores the photo's file in Documents.picked and also keeps it
        // here.
        File photo = ImportBillTest.Documents.picked = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the provider under the authority used in the content URI passed back below.
        Robolectric.buildContentProvider(ImportBillTest.Documents.class).create("gallery.photos");
        // The permissions are granted up front, so the photo pick is not held back by a permission
        // request.
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        UserActivity user = start(UserActivity.class, new Intent(app, UserActivity.class));
        // 生日 opens the date picker, whose 确定 saves the date to the profile and its row once the server has it
        JobScreens.click(user, R.id.uc_birthday);
        // bt_ok_0 is the date picker's confirm button; it saves whatever date the picker shows.
        JobScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok_0));
        waitFor(() -> UserSession.getInstance().getUser().getBirthday() != null);
        String birthday = UserSession.getInstance().getUser().getBirthday();
        assertNotNull(birthday);
        // The profile row shows the date the server saved.
        assertNotNull(PaidTestHelper.findText(user.findViewById(R.id.uc_birthday), birthday));

        user.findViewById(R.id.vg_portrait).performClick();
        shadowOf((Application) app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // The intent the screen started for a result is answered with RESULT_OK and the provider's
        // URI, as a gallery would answer it.
        Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.photos/1")));

        // the photo goes through Qiniu's SDK to the stand-in's upload endpoint; the profile then points at its key
        waitFor(() -> UserSession.getInstance().getUser().getImgUrl() != null);
        // The CDN prefix is stripped from the image URL to get the upload key, which must lie
        // under timi/user/.
        String key = UserSession.getInstance().getUser().getImgUrl().replace("https://cdn.example/", "");
        assertTrue(key.startsWith("timi/user/"));
        // The server holds an upload under that key.
        assertNotNull(AppServer.upload(key));
    }
}
