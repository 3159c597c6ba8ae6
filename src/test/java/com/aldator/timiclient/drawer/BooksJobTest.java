package com.aldator.timiclient.drawer;

import static com.aldator.timiclient.JobScreens.click;
import static com.aldator.timiclient.JobScreens.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.MainActivity;
import com.aldator.timiclient.ui.view.BookView;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.BookManager;

/** Create books on the home tab's book page, switch between them, and merge by dragging. */
@RunWith(RobolectricTestRunner.class)
public class BooksJobTest {
    private MainActivity main;

    @Before
    public void setUp() {
        JobScreens.freshInstallAgreed();
        // a bill not yet uploaded adds its warning row above the books
        JobScreens.addBill("12=");
        // frames come as the clock moves, as on a device: the home tab has endless animations
        ShadowChoreographer.setPaused(true);
        main = JobScreens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        idleFor(1000);
        JobScreens.closeGuides(main.findViewById(R.id.tv_new_book));
        openBookPage();
        JobScreens.closeGuides(main.findViewById(R.id.op_view));
    }

    /** The timeline's menu button opens the book page, which slides in and sizes its grid after the layout. */
    private void openBookPage() {
        click(main, R.id.menu_btn);
        frames(10);
    }

    private void createBook(String name) {
        createBook(name, -1);
    }

    /** Creates a book; a currency index of 0 or more picks that row of the dialog's currency list. */
    private String createBook(String name, int currencyRow) {
        click(main, R.id.tv_add_book);
        // the dialog is laid out in its first frame
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameEt)).setText(name);
        if (currencyRow >= 0) {
            click(dialog.findViewById(R.id.currencyVg));
            idleFor(100);
            RecyclerView currencies = dialog.findViewById(R.id.currencyRv);
            click(currencies.getChildAt(currencyRow));
        }
        String currency = ((TextView) dialog.findViewById(R.id.currencyTv)).getText().toString();
        click(dialog.findViewById(R.id.okTv));
        idleFor(1000);
        return currency;
    }

    /** Runs the clock on frame by frame, drawing the window as a device does: an animation moves one frame per step. */
    private void frames(int count) {
        View window = main.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            window.draw(frame);
            idleFor(100);
        }
    }

    /** Long-presses a book and drags it onto another, holding it there as a user does before letting go. */
    private void drag(BookView from, BookView onto) throws InterruptedException {
        RecyclerView books = main.findViewById(R.id.gv_books);
        float x = from.getLeft() + from.getWidth() / 2f;
        float y = from.getTop() + from.getHeight() / 2f;
        float toX = onto.getLeft() + onto.getWidth() / 2f;
        float toY = onto.getTop() + onto.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        books.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(800);
        // the dragged book follows the finger as the list draws its frames
        Canvas frame = new Canvas(Bitmap.createBitmap(books.getWidth(), books.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            books.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, toX, toY, 0));
            books.draw(frame);
            idleFor(400);
            // the app times the hold on the wall clock
            Thread.sleep(400);
        }
        books.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        frames(10);
    }

    private BookView bookNamed(String name) {
        RecyclerView books = main.findViewById(R.id.gv_books);
        for (int i = 0; i < books.getChildCount(); i++) {
            BookView view = (BookView) books.getChildAt(i);
            if (name.equals(view.get().name)) {
                return view;
            }
        }
        throw new AssertionError("the book page shows no book " + name);
    }

    @Test
    public void twoNewBooksAndSwitchingBetweenThem() {
        createBook("Travel");
        assertEquals("Travel", BookManager.getInstance().getCurrentBook().getBookName());
        // an empty name is no error: the book gets the default name
        createBook("");
        assertEquals("新建账本", BookManager.getInstance().getCurrentBook().getBookName());
        assertEquals(3, BookManager.getInstance().getBooks().size());

        // a book's tap makes it current and slides back to the timeline
        click(bookNamed("Travel"));
        frames(10);
        assertEquals("Travel", BookManager.getInstance().getCurrentBook().getBookName());
        openBookPage();
        click(bookNamed("新建账本"));
        assertEquals("新建账本", BookManager.getInstance().getCurrentBook().getBookName());
    }

    @Test
    public void aBookInAnotherCurrencyIsNotMergedIntoACnyBook() throws Exception {
        String cnyBook = BookManager.getInstance().getCurrentBook().getBookName();
        String currency = createBook("Tokyo", 1);
        assertNotEquals("CNY", currency);
        assertEquals(currency, BookManager.getInstance().getCurrentBook().getCurrency());

        drag(bookNamed("Tokyo"), bookNamed(cnyBook));
        Dialog merge = ShadowDialog.getLatestDialog();
        click(merge.findViewById(R.id.view_confirm));
        frames(10);
        assertEquals("不同币种账本不能合并!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, BookManager.getInstance().getBooks().size());
        bookNamed("Tokyo");
    }

    @Test
    public void theBackKeyOnTheMergeDialogBringsTheDraggedBookBack() throws Exception {
        String cnyBook = BookManager.getInstance().getCurrentBook().getBookName();
        createBook("Trip");
        drag(bookNamed("Trip"), bookNamed(cnyBook));
        ShadowDialog.getLatestDialog().onBackPressed();
        frames(10);
        bookNamed("Trip");
        assertEquals(2, BookManager.getInstance().getBooks().size());
    }
}
