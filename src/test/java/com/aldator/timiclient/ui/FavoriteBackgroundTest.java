/*
 * Robolectric tests of the older screens reached from SettingsActivity, plus the
 * ConsumeTypeActivity keypad, all driven through JobScreens helpers. Each test begins with
 * freshInstallAgreed so that no state from an earlier test carries over. They check three things:
 * background pictures load after the book screen has run, a book is renamed through a long press
 * and its dialog, and the keypad's amount text and edit results come out as expected.
 */
package com.aldator.timiclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.BookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.content.BillRepository;

/** The old screen set's settings: its background picker, opened after the book screen, and its book manager. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteBackgroundTest {

    @Test
    public void backgroundsShowAfterTheBookScreen() throws Exception {
        JobScreens.freshInstallAgreed();
        Context app = RuntimeEnvironment.getApplication();
        // the book screen sets the image loader up with its own disk cache
        JobScreens.start(BookActivity.class, new Intent(app, BookActivity.class));
        SettingsActivity settings = JobScreens.start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        JobScreens.click(settings, R.id.settings_BT_favorite_background);
        // follow returns the FavoriteBackground activity that the settings screen started with the
        // tap above.
        FavoriteBackground backgrounds = JobScreens.follow(settings, FavoriteBackground.class);
        ListView rows = backgrounds.findViewById(R.id.favorite_ListView);
        // the pictures of the app's assets load off the main thread
        JobScreens.waitFor(() -> rows.getChildCount() > 0
                && ((ImageView) rows.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theBookManagerRenamesABookByALongPressOnItsRow() throws Exception {
        JobScreens.freshInstallAgreed();
        Context app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = JobScreens.start(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        JobScreens.click(settings, R.id.relativeLayoutAccountManage);
        BookManagerActivity manager = JobScreens.follow(settings, BookManagerActivity.class);
        ListView rows = manager.findViewById(R.id.lv_books);
        JobScreens.waitFor(() -> rows.getChildCount() > 0);
        // The row's id is read before the long press, so it can be used afterwards to fetch the
        // book from BillRepository.
        long id = rows.getItemIdAtPosition(0);
        JobScreens.longPress(rows.getChildAt(0));
        // The long press opens the rename dialog, which is the most recently shown dialog.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_input)).setText("Travel");
        JobScreens.click(name.findViewById(R.id.bt_ok));
        // The rename reaches the repository asynchronously, so the test polls until the book's
        // stored name is "Travel".
        JobScreens.waitFor(() -> "Travel".equals(BillRepository.getInstance().getBook(id).getBookName()));
    }

    @Test
    public void theOldKeypadDeletesAPointAndADigitAndTakesAPointAgain() throws Exception {
        JobScreens.freshInstallAgreed();
        ConsumeTypeActivity keypad = JobScreens.start(ConsumeTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConsumeTypeActivity.class));
        // Trace: 1 and 0 give "10" and the point gives "10."; delete right after the point removes
        // the point and the 0, leaving "1". The point and 5 then give "1.5".
        for (int key : new int[] {R.id.btn_1, R.id.btn_0, R.id.btn_point, R.id.btn_del, R.id.btn_point, R.id.btn_5}) {
            JobScreens.click(keypad, key);
        }
        // The amount is shown with two decimals, so "1.5" reads "1.50".
        assertEquals("1.50", JobScreens.text(keypad, R.id.tv_amount));
    }

    @Test
    public void negatingRightAfterPlusShowsZero() throws Exception {
        JobScreens.freshInstallAgreed();
        ConsumeTypeActivity keypad = JobScreens.start(ConsumeTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConsumeTypeActivity.class));
        for (int key : new int[] {R.id.btn_1, R.id.btn_add, R.id.btn_not}) {
            JobScreens.click(keypad, key);
        }
        // Pressing negate directly after plus, with no second operand keyed, must show "0.00!".
        assertEquals("0.00!", JobScreens.text(keypad, R.id.tv_amount));
    }

    @Test
    public void editingAnItemKeepsItsRemarkOnOkAndItsImageWhenLeft() throws Exception {
        JobScreens.freshInstallAgreed();
        // A real file, so its existence can be checked after the second activity instance is
        // destroyed.
        File image = File.createTempFile("bill", ".png");
        // The extras open the keypad on an existing item (ID 5, itemId 9) with the remark "lunch",
        // the image file and a creation time.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), ConsumeTypeActivity.class)
                .putExtra("ID", 5).putExtra("itemId", 9).putExtra("remark", "lunch").putExtra("isRemark", true)
                .putExtra("imagePath", image.getPath()).putExtra("clientCreateTime", System.currentTimeMillis());
        ConsumeTypeActivity keypad = JobScreens.start(ConsumeTypeActivity.class, edit);
        JobScreens.click(keypad, R.id.btn_1);
        JobScreens.click(keypad, R.id.btn_ok);
        // On OK the activity's result intent carries the edited BookItem as a parcel under
        // "result"; the remark must survive the amount change.
        BookItem saved = shadowOf(keypad).getResultIntent().getParcelableExtra("result");
        assertEquals("lunch", saved.getRemark());

        // left without OK, the edited item's image stays
        Robolectric.buildActivity(ConsumeTypeActivity.class, edit).setup().pause().stop().destroy();
        assertTrue(image.exists());
    }
}
