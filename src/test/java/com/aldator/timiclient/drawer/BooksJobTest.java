package com.aldator.timiclient.drawer;

import static com.aldator.timiclient.JobScreens.click;
import static com.aldator.timiclient.JobScreens.idleFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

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

import app.ads.BookManager;

/** J2: create two books on the home tab's book page and switch between them. */
@RunWith(RobolectricTestRunner.class)
public class BooksJobTest {
    private MainActivity main;

    @Before
    public void setUp() {
        JobScreens.freshInstallAgreed();
        // frames come as the clock moves, as on a device: the home tab has endless animations
        ShadowChoreographer.setPaused(true);
        main = JobScreens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // the book page sizes its grid after the first layout
        idleFor(1000);
    }

    private void createBook(String name) {
        click(main, R.id.tv_add_book);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameEt)).setText(name);
        click(dialog.findViewById(R.id.okTv));
        idleFor(1000);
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

        click(bookNamed("Travel"));
        idleFor(1000);
        assertEquals("Travel", BookManager.getInstance().getCurrentBook().getBookName());
        click(bookNamed("新建账本"));
        assertEquals("新建账本", BookManager.getInstance().getCurrentBook().getBookName());
    }
}
