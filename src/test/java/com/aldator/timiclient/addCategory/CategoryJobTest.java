/*
 * Adds an expense category through the add-category screen, books a 66 bill under it on the keypad
 * screen, and reads its total back in the category detail. It then checks that the category is
 * still found after the singletons are dropped and the app's SDK setup runs again. Categories are
 * looked up by shown name in the repository's sorted expense list. Views are found by their text,
 * walking the window's view tree depth first. A second test checks that an empty name is refused
 * with a toast.
 */
package com.aldator.timiclient.addCategory;

import static com.aldator.timiclient.JobScreens.click;
import static com.aldator.timiclient.JobScreens.follow;
import static com.aldator.timiclient.JobScreens.host;
import static com.aldator.timiclient.JobScreens.idleFor;
import static com.aldator.timiclient.JobScreens.keypad;
import static com.aldator.timiclient.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.accounting.AccountingActivity;
import com.aldator.timiclient.categoryDetail.CategoryDetailActivity;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import app.ads.UserSession;
import app.content.BillRepository;

/** A custom category, a bill under it, and the category detail. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    @Before
    public void setUp() {
        JobScreens.freshInstallAgreed();
    }

    private static AddCateActivity openAddCategory() {
        Activity host = host();
        AddCateActivity.invoke(host, false);
        return follow(host, AddCateActivity.class);
    }

    private static CategoryLevel1Bean expenseCategoryNamed(String name) {
        // false asks for the expense list; null is returned when no category has this shown name.
        for (CategoryLevel1Bean bean : BillRepository.getInstance().getSortedCategories(UserSession.getInstance().getId2(), false)) {
            if (name.equals(bean.getShownName())) {
                return bean;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // contentEquals compares the characters of the shown CharSequence, so styled text matches
        // too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are checked in order, depth first; the first matching TextView wins, and
            // null means none in this subtree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCustomCategoryTakesABillAndItsDetailShowsIt() {
        AddCateActivity add = openAddCategory();
        ((EditText) add.findViewById(R.id.et_type_name)).setText("Pets");
        // With a name typed, the complete button saves the category and closes the screen.
        click(add, R.id.tv_complete_add_cate);
        assertTrue(add.isFinishing());
        CategoryLevel1Bean pets = expenseCategoryNamed("Pets");
        assertNotNull("the new category is among the expense categories", pets);

        // pick it on the keypad screen's category grid, then 66 OK
        Activity host = host();
        AccountingActivity.invokeAdd(host);
        AccountingActivity accounting = follow(host, AccountingActivity.class);
        // The whole window is searched because the grid page holding the new category need not be
        // the current one.
        View cell = findText(accounting.getWindow().getDecorView(), "Pets");
        assertNotNull("the keypad screen offers the new category", cell);
        // a finger swipes the category grid to the page that holds it
        ViewPager pages = accounting.findViewById(R.id.vp_cate_list);
        // The cell's grandparent is its grid page, and its left edge divided by the pager width
        // gives the page index; for example, a page at 2160 px in a 1080 px pager is page 2.
        pages.setCurrentItem(((View) cell.getParent().getParent()).getLeft() / pages.getWidth(), false);
        click((View) cell.getParent());
        idleFor(1000);
        assertEquals("Pets", text(accounting, R.id.tv_item_type_name));
        keypad(accounting, "66=");
        assertTrue(accounting.isFinishing());

        CategoryDetailActivity.invoke(host, pets.typeValue, "Pets", CommonUtils.getTypeBigDrawableId(pets.typeValue), null, null, -1);
        CategoryDetailActivity detail = follow(host, CategoryDetailActivity.class);
        idleFor(100);
        // The single 66 bill is both the total and the reason the no-data view is gone.
        assertEquals("66.00", text(detail, R.id.tv_type_total));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_no_data).getVisibility());
        // the month tiles read 1月 … 12月, this month's among them
        String thisMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
        assertNotNull(findText(detail.findViewById(R.id.dsv), thisMonth));
        // the title bar's back closes the screen
        click(detail, R.id.iv_back);
        assertTrue(detail.isFinishing());

        // the category outlives the app's next starts (what TimiApplication runs once the privacy is agreed)
        for (int launch = 1; launch <= 2; launch++) {
            // Each pass drops the singletons and runs initSDK again; two passes check that the
            // category survives a repeated start, not only the first one.
            JobScreens.dropSingletons();
            TimiApplication.getInstance().initSDK();
            assertNotNull("the new category is kept at launch " + launch, expenseCategoryNamed("Pets"));
        }
    }

    @Test
    public void anEmptyCategoryNameIsRefused() {
        AddCateActivity add = openAddCategory();
        // No name has been typed, so the complete button must leave the screen open.
        click(add, R.id.tv_complete_add_cate);
        assertFalse(add.isFinishing());
        assertEquals("分类名称不能为空哦", ShadowToast.getTextOfLatestToast());
    }
}
