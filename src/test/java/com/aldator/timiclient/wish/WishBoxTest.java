/*
 * Tests the wish box under Robolectric with the local app and wealth servers. A user signs in
 * through the login screen with the code the server recorded, creates a wish in two steps, and
 * then sees it in the box and in the main screen's drawer entrance. The helpers read started
 * Intents from the application's shadow and build each next screen from them, so one flow moves
 * across activities the way the app starts them.
 */
package com.aldator.timiclient.wish;

import static com.aldator.timiclient.JobScreens.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.login.LoginActivity;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.wish.wishCreate.WishCreateActivity;
import com.aldator.timiclient.wish.wishbox.WishBoxActivity;
import com.aldator.timiclient.wish.wishdetail.WishDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;


import app.ads.UserSession;
import server.AppServer;
import server.WealthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wish box, signed in through the login screen against the app's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WishBoxTest {

    @BeforeClass
    public static void servers() {
        AppServer.start();
        WealthServer.start();
    }

    static void signIn(String phone) throws Exception {
        JobScreens.freshInstallAgreed();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // Opens the login screen on its register page.
        intent.putExtra("ACTION", LoginActivity.ACTION_REGISTER_PAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        login.findViewById(R.id.btn_send_verification).performClick();
        // The code is sent after the tap. lastCode stays null until the server has received the
        // request.
        waitFor(() -> AppServer.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_verify)).setText(AppServer.lastCode(phone));
        login.findViewById(R.id.rl_agree).performClick();
        login.findViewById(R.id.btn_login).performClick();
        // Login finishes after the tap; waiting on the session keeps later steps from running
        // signed out.
        waitFor(() -> UserSession.getInstance().isLoggedIn());
    }

    /** The app's next start of this screen (other screens started meanwhile are passed over). */
    static Intent started(Class<? extends Activity> screen) throws Exception {
        // The one-slot array keeps a found Intent across the repeated calls of the condition
        // below.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Drains the application's started Intents, dropping those for other screens, and
            // stops at the first match. Intents queued after that match are left for later calls.
            while (found[0] == null
                    && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static boolean shows(View view, String text) {
        // contains, not equals, so a view reading "目标金额 5000.00" matches either part.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Searches child views depth-first and stops at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Creates a wish from the box's button, as a user types it; returns the Intent of its detail page. */
    static Intent createWish(String name, String target) throws Exception {
        WishBoxActivity box = Robolectric.buildActivity(WishBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WishBoxActivity.class)).setup().get();
        box.findViewById(R.id.tv_create_wish).performClick();
        // The box's button must start the create screen.
        Intent next = started(WishCreateActivity.class);

        WishCreateActivity create = Robolectric.buildActivity(WishCreateActivity.class, next).setup().get();
        EditText input = create.findViewById(R.id.et_input);
        input.setText(name);
        // The first submit takes the name. The same field then asks for the target, shown by its
        // new hint, so the test waits for that before typing the amount.
        create.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "输入目标金额".contentEquals(input.getHint()));
        input.setText(target);
        create.findViewById(R.id.btn_submit).performClick();
        // After the second submit, the app must start the new wish's detail page.
        return started(WishDetailActivity.class);
    }

    @Test
    public void createWishAndSeeItInTheBoxWithItsTarget() throws Exception {
        signIn("13855556666");
        createWish("去远方旅行", "5000");

        Activity again = Robolectric.buildActivity(WishBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WishBoxActivity.class)).setup().get();
        RecyclerView list = again.findViewById(R.id.rv_wish_list);
        // More than one item, because position 0 is the box's header and the wish is expected at
        // 1.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // the row under the box's header, as the list binds it
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds row 1 by hand, so its text can be read without a layout pass of the
        // list.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertTrue(shows(row.itemView, "去远方旅行"));
        // A typed target of 5000 is shown with two decimals.
        assertTrue(shows(row.itemView, "目标金额 5000.00"));

        // the drawer's entrance now opens the box instead of offering to create a wish (frames as the clock moves)
        ShadowChoreographer.setPaused(true);
        MainActivity main = JobScreens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View open = main.findViewById(R.id.view_wish_entrance).findViewById(R.id.vg_open);
        assertEquals(View.VISIBLE, open.getVisibility());
        // The entrance for creating a first wish is hidden once a wish exists.
        assertEquals(View.GONE, main.findViewById(R.id.view_wish_entrance).findViewById(R.id.vg_init).getVisibility());
        open.performClick();
        // Tapping the entrance must start the box; started waits for it and skips other screens.
        started(WishBoxActivity.class);
    }
}
