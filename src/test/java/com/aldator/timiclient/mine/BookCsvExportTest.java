/*
 * Exercises BookCsvExporter on bills saved straight through the DAOs. The first test saves one
 * book with two bills, builds both export zips and unzips them to compare a book's CSV text
 * exactly: the UTF-8 file starts with a byte-order mark and lists the newer bill first, and the
 * GBK file starts directly with the header. The second test blocks the zip's path with a folder to
 * check that buildZip returns null when it cannot write.
 */
package com.aldator.timiclient.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.bills.item.BillItemDao;
import app.bills.item.BookDao;
import app.common.BookCsvExporter;
import app.common.DateUtils;

/** The export zips hold one CSV per book with the bills entered, in the exporter's seven columns. */
@RunWith(RobolectricTestRunner.class)
public class BookCsvExportTest {

    @Test
    public void exportedCsvHoldsTheBillsEntered() throws Exception {
        Book book = new Book();
        book.setBookName("Trip/2026");
        book.setBookCreate(System.currentTimeMillis());
        // The book gets a local row id only; with no server number, that row id ends the CSV
        // file's name.
        long bookLocalId = BookDao.getInstance().insertBook(book);
        // t2 is 3,600,000 ms, one hour, after t1, so the Salary bill is the newer one.
        long t1 = 1_700_000_000_000L, t2 = t1 + 3_600_000L;
        addBill(bookLocalId, 1, "Food", 12.5, "lunch, with tea", t1);
        addBill(bookLocalId, 0, "Salary", 300, null, t2);

        // The first zip holds the GBK files and the second the UTF-8 files.
        Pair<File, File> zips = BookCsvExporter.buildExportFiles();

        Map<String, String> utf8 = unzip(zips.second, StandardCharsets.UTF_8);
        // the slash in the book name may not form a path; a book without a server number takes its row id
        String csv = utf8.get("Trip_2026_" + bookLocalId + ".csv");
        // Type 0 prints as 收入 and type 1 as 支出; money has two decimals (12.5 becomes 12.50); a
        // remark with a comma is quoted, and a null remark is left empty.
        assertEquals("\uFEFF账目编号,类型,账目名称,金额,时间,备注,相关图片\n"
                + "0\t,收入,Salary,300.00," + DateUtils.formatDateTime(t2) + ",,\n"
                + "0\t,支出,Food,12.50," + DateUtils.formatDateTime(t1) + ",\"lunch, with tea\",\n", csv);
        // the gbk file reads as gbk from its first character
        assertTrue(unzip(zips.first, Charset.forName("GBK")).get("Trip_2026_" + bookLocalId + ".csv").startsWith("账目编号,"));
    }

    @Test
    public void aZipThatCannotBeWrittenIsReportedAsNotBuilt() {
        // a folder holding a file takes the zip's path, so no zip can be written there
        File taken = new File(RuntimeEnvironment.getApplication().getFilesDir(), "taken.zip");
        // mkdirs must succeed, or the blocked path this test depends on would not exist.
        assertTrue(new File(taken, "kept").mkdirs());
        // Null is how buildZip reports a zip it could not write.
        assertNull(BookCsvExporter.buildZip(taken, Collections.singletonMap("Trip_1.csv",
                Collections.singletonList("0\t,支出,Food,12.50,,,\n")), "utf-8"));
    }

    private static void addBill(long bookLocalId, int type, String typeName, double money, String remark, long time) {
        Item item = new Item();
        item.setBookLocalId(bookLocalId);
        item.setItemType(type);
        item.setItemTypeName(typeName);
        item.setItemMoney(money);
        item.setRemark(remark);
        item.setItemCreate(time);
        // A save that returns a row id of 0 or less fails the test at once.
        assertTrue(BillItemDao.getInstance().saveItem(item) > 0);
    }

    private static Map<String, String> unzip(File zip, Charset charset) throws Exception {
        Map<String, String> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // Each entry is read to its end and decoded with the given charset, keyed by its name
            // inside the zip.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                files.put(e.getName(), new String(out.toByteArray(), charset));
            }
        }
        return files;
    }
}
