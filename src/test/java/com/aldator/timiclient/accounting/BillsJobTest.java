/*
 * Drives the bookkeeping screens end to end under Robolectric and checks the stored bills through
 * BillRepository after each screen step. Each test starts from the fresh, agreed install that
 * JobScreens sets up. Amounts are typed through the keypad helpers, each started activity is
 * followed by its Intent, and labels are read back as shown text. One test checks that assigning
 * global ids during an upgrade gives each row its own id. Another follows a gallery photo from the
 * remark screen into the saved bill and the photo viewer. The last checks that a negative sum is
 * refused and nothing is saved.
 */
package com.aldator.timiclient.accounting;

import static com.aldator.timiclient.JobScreens.addBill;
import static com.aldator.timiclient.JobScreens.click;
import static com.aldator.timiclient.JobScreens.follow;
import static com.aldator.timiclient.JobScreens.host;
import static com.aldator.timiclient.JobScreens.idleFor;
import static com.aldator.timiclient.JobScreens.keypad;
import static com.aldator.timiclient.JobScreens.text;
import static com.aldator.timiclient.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.dailyBill.DailyBillActivity;
import com.aldator.timiclient.dailyBill.NewShareDialog;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.ui.ItemRemarkActivity;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.PhotoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ads.BookManager;
import app.content.BillRepository;
import app.mitator.db.BillsDbHelper;
import app.permission.media.ItemRemarkPermissions;
import app.photo.PhotoPermissionHelper;

/** Bills through the keypad, edit, delete, a gallery photo, the day view's totals and share picture, and the timeline's totals. */
@RunWith(RobolectricTestRunner.class)
public class BillsJobTest {

    @Before
    public void setUp() {
        // Runs before every test so each one starts from an empty book; the bill counts and list
        // order asserted below rely on that.
        JobScreens.freshInstallAgreed();
    }

    @Test
    public void billsGivenGlobalIdsTogetherOnUpgradeGetDistinctOnes() {
        // An in-memory database holding just this one table, so assignGlobalIds is checked apart
        // from the app's own database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE MitaTorItem (ID INTEGER PRIMARY KEY, globalId Long DEFAULT 0)");
        db.beginTransaction();
        // All 3000 rows start with the same globalId of 0, so any id handed out twice shows up as
        // fewer than 3000 distinct values.
        for (int i = 0; i < 3000; i++) {
            db.execSQL("INSERT INTO MitaTorItem (globalId) VALUES (0)");
        }
        // Runs inside the open transaction, as the upgrade in the test's name would; the table is
        // passed by name.
        BillsDbHelper.getInstance(RuntimeEnvironment.getApplication()).assignGlobalIds(db, "MitaTorItem");
        db.setTransactionSuccessful();
        db.endTransaction();
        // COUNT(DISTINCT globalId) equals the row count only when no two rows share a globalId.
        try (Cursor c = db.rawQuery("SELECT COUNT(DISTINCT globalId) FROM MitaTorItem", null)) {
            c.moveToFirst();
            assertEquals(3000, c.getInt(0));
        }
    }

    /**
     * The tests compare this list's toString, so the order the repository returns bills in is part
     * of expected strings such as [45.0, 30.5].
     */
    private static List<Double> amountsInBook() {
        List<Double> amounts = new ArrayList<>();
        for (Item item : BillRepository.getInstance().getBookItems(BookManager.getInstance().getCurrentBookId(), true)) {
            amounts.add(item.getItemMoney());
        }
        return amounts;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoBillsByKeypadEditOneDeleteOneAndTheDayViewAgrees() throws Exception {
        // With no pending operator, a single OK saves the bill and closes the keypad screen.
        assertTrue(addBill("12=").isFinishing());
        // "+" turns OK into "=": the first press sums up, the second one saves
        assertTrue(addBill("20+10.5==").isFinishing());
        List<Item> items = BillRepository.getInstance().getBookItems(BookManager.getInstance().getCurrentBookId(), true);
        assertEquals(2, items.size());
        assertEquals(12, items.get(0).getItemMoney(), 0.001);
        // 20 + 10.5 = 30.5: the first "=" produced this sum and the second one saved it.
        assertEquals(30.5, items.get(1).getItemMoney(), 0.001);

        // edit the 12 into 45 as the timeline's edit button does
        Activity host = host();
        // Opens the keypad on the existing bill by its ID, so saving updates that row rather than
        // adding a third.
        AccountingActivity.invokeEdit(host, items.get(0).getID());
        AccountingActivity editing = follow(host, AccountingActivity.class);
        // "C" clears the 12 the screen loads for this bill, so the 45 replaces it.
        keypad(editing, "C45=");
        assertTrue(editing.isFinishing());
        // The edited bill keeps its place: 45.0 stands where 12.0 was.
        assertEquals("[45.0, 30.5]", amountsInBook().toString());

        // the day view of today shows both, and deleting one there leaves the other
        DailyBillActivity.invoke(host, new Date());
        DailyBillActivity day = follow(host, DailyBillActivity.class);
        // 45 + 30.5 = 75.50, the day's spending shown with two decimals and the unit.
        assertEquals("75.50元", text(day, R.id.tv_book1_pay));
        // rowShowing matches on the end of the name-and-money text, so "30.50" picks the second
        // bill's row.
        View row = rowShowing(day, "30.50");
        click(row);
        // The idle lets the tap's slide finish before the delete button is measured.
        idleFor(1000);
        View delete = row.findViewById(R.id.btn_delete);
        // the slid button is drawn whole: no padding of its frame or row clips it
        Rect drawn = new Rect();
        // getGlobalVisibleRect returns false when nothing is visible; the width check that follows
        // catches a button that is only partly drawn.
        assertTrue(delete.getGlobalVisibleRect(drawn));
        assertEquals(delete.getWidth(), drawn.width());
        click(delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The bill is removed only after the dialog's confirm view is tapped.
        click(confirm.findViewById(R.id.view_confirm));
        idleFor(1000);
        assertEquals("[45.0]", amountsInBook().toString());
        // The total drops to 45.00 without reopening the day view, so the screen must refresh
        // after the delete.
        assertEquals("45.00元", text(day, R.id.tv_book1_pay));

        // the day view's share draws the day's bills into one long picture and offers it
        shadowOf(day.getApplication()).grantPermissions(PhotoPermissionHelper.getPermissions());
        // The photo permissions granted just above let the share write its picture without a
        // prompt.
        View share = day.findViewById(R.id.iv_right);
        assertTrue(share.isShown());
        click(share);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one file is expected in the TIMI pictures folder: the picture this share saved.
        File[] pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TIMI").listFiles();
        assertEquals(1, pictures.length);
        // the bills above the 360 px footer with the QR code
        assertTrue(BitmapFactory.decodeFile(pictures[0].getPath()).getHeight() > 360);
        // the title bar's back arrow, not the share icon, takes its tap and closes the day view
        ShadowDialog.getLatestDialog().dismiss();
        // The share dialog is dismissed first, so this tap reaches the day view's title bar.
        click(day, R.id.iv_back);
        assertTrue(day.isFinishing());

        // the home tab's timeline sums the month as the day view does
        ShadowChoreographer.setPaused(true);
        // The Choreographer is paused just before this, so MainActivity's frames run only when
        // idleFor advances the clock.
        MainActivity main = JobScreens.start(MainActivity.class, new Intent(host, MainActivity.class));
        idleFor(1000);
        assertEquals("当月支出", text(main, R.id.tv_pay));
        // Only the 45 bill is left, so the month's total on the home tab matches the day view's
        // 45.00, here shown without the unit.
        assertEquals("45.00", text(main, R.id.tv_book1_pay));
    }

    /**
     * Searches only the rows the RecyclerView has laid out as children, so the row must be on
     * screen; if no row matches, the test fails with the amount in the message.
     */
    private static View rowShowing(Activity day, String amount) {
        RecyclerView list = day.findViewById(R.id.rv_time_line);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameMoney = list.getChildAt(i).findViewById(R.id.tv_cate_name_money);
            if (nameMoney != null && nameMoney.getText().toString().endsWith(amount)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row of the day view shows " + amount);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGalleryPhotoIsSavedWithTheBill() throws Exception {
        // a photo in the gallery, 40 x 30
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.png");
        // The 40 x 30 size of this PNG is checked again on the file the bill keeps.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before the remark screen opens, so the pick flow runs without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ItemRemarkPermissions.STORAGE_PERMISSIONS);

        Activity host = host();
        AccountingActivity.invokeAdd(host);
        AccountingActivity accounting = follow(host, AccountingActivity.class);
        click(accounting, R.id.iv_remark);
        ItemRemarkActivity remark = follow(accounting, ItemRemarkActivity.class);
        click(remark, R.id.iv_pic);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo));
        // Robolectric records the started ACTION_PICK Intent instead of launching a gallery.
        Intent pick = shadowOf(remark).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is handed back by hand with the PNG's file Uri, in the shape a gallery's
        // result takes.
        shadowOf(remark).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        click(remark, R.id.tv_confirm);
        assertTrue(remark.isFinishing());
        // The remark screen's result code and Intent are passed back to the keypad screen here, so
        // the keypad screen receives the chosen photo.
        shadowOf(accounting).receiveResult(remark.getIntent(), shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());

        keypad(accounting, "8=");
        assertTrue(accounting.isFinishing());
        Item bill = BillRepository.getInstance().getBookItems(BookManager.getInstance().getCurrentBookId(), true).get(0);
        // getImgOfHighestPriority gives the kept image's path; decoding it at 40 x 30 shows the
        // photo was stored at its own size.
        Bitmap kept = BitmapFactory.decodeFile(bill.getImgOfHighestPriority());
        assertEquals(40, kept.getWidth());
        assertEquals(30, kept.getHeight());

        // the timeline's row shows the photo, whose tap opens the photo viewer over the screen
        ShadowChoreographer.setPaused(true);
        MainActivity main = JobScreens.start(MainActivity.class, new Intent(host, MainActivity.class));
        idleFor(1000);
        JobScreens.closeGuides(main.findViewById(R.id.tv_new_book));
        RecyclerView timeline = main.findViewById(R.id.rv_time_line);
        View photoInRow = null;
        // Stops at the first laid-out row whose picture view is shown; if no row has one,
        // photoInRow stays null.
        for (int i = 0; i < timeline.getChildCount() && photoInRow == null; i++) {
            View pic = timeline.getChildAt(i).findViewById(R.id.type_item_pic);
            photoInRow = pic != null && pic.isShown() ? pic : null;
        }
        click(photoInRow);
        PhotoViewActivity viewer = follow(main, PhotoViewActivity.class);
        ViewPager pages = viewer.findViewById(R.id.view_pager);
        // The pager is read only after its adapter is set, and the short idle that follows lets it
        // lay out.
        waitFor(() -> pages.getAdapter() != null);
        idleFor(100);
        assertTrue("the photo has a size", pages.getHeight() > 0);
        // One page, because the bill holds a single photo.
        assertEquals(1, pages.getAdapter().getCount());
        click(viewer, R.id.back);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aNegativeSumIsRefusedAndNothingIsSaved() {
        // 5 - 8 = -3 after the first "="; the second press tries to save it and is refused.
        AccountingActivity accounting = addBill("5-8==");
        assertFalse(accounting.isFinishing());
        assertEquals("账目金额需要大于等于O", ShadowToast.getTextOfLatestToast());
        // Nothing reached the repository, so the book is still empty, as it was at the start.
        assertTrue(amountsInBook().isEmpty());
    }
}
