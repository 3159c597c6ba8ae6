package com.aldator.timiclient.mine;

import static com.aldator.timiclient.JobScreens.click;
import static com.aldator.timiclient.JobScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.RadioButton;

import com.aldator.timiclient.JobScreens;
import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.login.AccountTest;
import com.aldator.timiclient.trade.PaidTestHelper;
import com.aldator.timiclient.ui.ImportBillFileActivity;
import com.aldator.timiclient.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.ads.BookManager;
import app.ads.UserSession;
import app.content.BillRepository;
import app.network.TimiApiClient;
import server.AppServer;

/** A WeChat bill file imported into a new book (ImportBillFileActivity) comes down with its bills by the sync that follows. */
@RunWith(RobolectricTestRunner.class)
public class ImportBillTest {
    /** The file picker's document: its name, size and path (its bytes are registered with the resolver). */
    public static class Documents extends ContentProvider {
        /** The file that every document of this provider stands for. */
        public static File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{picked.getName(), picked.length(), picked.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "text/csv";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void unpaidAgain() {
        AppServer.setPaymentsSucceed(false);
    }

    @Test
    public void wechatCsvImportedIntoANewBookComesDownAfterSync() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppServer.start();
        AccountTest.freshInstall();
        PaidTestHelper.login("13855557001");
        // the app's login gives the new account its default book before the book page hears of the user
        BookManager.getInstance().createDefaultBook();
        // the import service (product 3) is bought and the payment platform reports it paid
        AppServer.setPaymentsSucceed(true);
        AtomicReference<Map<String, String>> order = new AtomicReference<>();
        TimiApiClient.getInstance().getStorePurchasesValue(UserSession.getInstance().getId2(), 3, "year", "alipay")
                .subscribe(order::set, Throwable::printStackTrace);
        waitFor(() -> order.get() != null);

        ShadowChoreographer.setPaused(true);
        JobScreens.start(MainActivity.class, new Intent(app, MainActivity.class));
        waitFor(() -> UserSession.getInstance().getDownloadState() == 1); // GET store/purchases

        File picked = Documents.picked = new File(app.getCacheDir(), "微信支付账单.csv");
        Files.write(picked.toPath(), ("微信支付账单明细\n起始时间：[2024-03-01 00:00:00] 终止时间：[2024-03-31 23:59:59]\n"
                + "----------------------微信支付账单明细列表--------------------\n"
                + "交易时间,交易类型,交易对方,商品,收/支,金额(元),支付方式,当前状态,交易单号,商户单号,备注\n"
                + "2024-03-02 12:30:00,商户消费,小面馆,\"午饭\",支出,¥18.50,零钱,支付成功,4200001\t,1001\t,/\n"
                + "2024-03-05 09:00:00,转账,张三,\"/\",收入,¥200.00,/,已存入零钱,1000002\t,/,/\n").getBytes(StandardCharsets.UTF_8));
        Robolectric.buildContentProvider(Documents.class).create("bills.documents");
        Uri document = Uri.parse("content://bills.documents/1");
        byte[] bytes = Files.readAllBytes(picked.toPath());
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(document, () -> new ByteArrayInputStream(bytes));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ImportBillFileActivity screen = JobScreens.start(ImportBillFileActivity.class, new Intent(app, ImportBillFileActivity.class));
        // Alipay's and WeChat's bill files stand side by side to choose from
        click(screen, R.id.rb_ali);
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_ali)).isChecked());
        click(screen, R.id.rb_wx);
        click(screen, R.id.tv_choose_file);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals(picked.getName(), JobScreens.text(screen, R.id.tv_choose_file));
        ((EditText) screen.findViewById(R.id.et_book_name)).setText("三月微信");
        JobScreens.idleFor(100); // a frame passes between taps (ButterKnife drops a second tap in the same frame)
        click(screen, R.id.tv_commit);
        waitFor(screen::isFinishing);

        // the import success starts the sync on the home tab's book page, which brings the new book and its bills down
        waitFor(() -> bills("三月微信").size() == 2);
        for (Item bill : bills("三月微信")) {
            assertEquals(bill.getItemType() == 1 ? 18.5 : 200, bill.getItemMoney(), 0.001); // expense 1, income 0
        }
    }

    /** The bills of the local book of this name (none while there is no such book). */
    private static List<Item> bills(String bookName) {
        List<Item> found = new ArrayList<>();
        for (Book book : BookManager.getInstance().getBooks()) {
            if (!bookName.equals(book.getBookName()) || book.getBookId() == 0) {
                continue;
            }
            for (Item item : BillRepository.getInstance().getItemsInPeriod(0, Long.MAX_VALUE)) {
                if (item.getBookId() == book.getBookId()) {
                    found.add(item);
                }
            }
        }
        return found;
    }
}
