/*
 * Exports every book's items as CSV files and packs them into two zip archives, one GBK-encoded
 * and one UTF-8. buildExportFiles builds the rows once with buildBookCsvs, as a map from CSV file
 * name to finished lines. It then calls buildZip twice with that map. buildZip writes each CSV
 * into a new directory under the app files dir, then ZipCompressor copies those files into the
 * archive. Being static synchronized, buildExportFiles lets only one export run at a time.
 */
package app.common;

import android.util.Pair;

import app.ads.UserSession;
import app.bills.item.BillItemDao;
import app.bills.item.BookDao;

import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.Book;
import com.aldator.timiclient.domain.Item;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BookCsvExporter {

    /**
     * Deletes depth-first: a file or an empty directory is deleted at once, and any other
     * directory has each child removed before the directory itself. A null or missing path does
     * nothing.
     */
    public static void deleteRecursively(File outputDir) {
        if (outputDir == null) {
            return;
        }

        if (!outputDir.exists()) {
            return;
        }

        if (outputDir.isFile() || outputDir.list().length == 0) {
            outputDir.delete();
        } else {
            for (File f : outputDir.listFiles()) {
                deleteRecursively(f);
                f.delete();
            }
            outputDir.delete();
        }
    }

    /**
     * Writes a list of files and directories into one zip at outputFile, keeping each directory's
     * tree as entry path prefixes.
     */
    public static class ZipCompressor {

        public File outputFile = null;

        public ZipCompressor(File outputFile) {
            this.outputFile = outputFile;
            // Removes any archive already at this path, so the zip is always written from scratch.
            this.outputFile.delete();
        }

        /**
         * basePath is the entry-name prefix inside the zip; writeZip passes "" so top-level files
         * become bare names.
         */
        public final void addEntry(File entry, ZipOutputStream out, String basePath) {
            if (entry.isDirectory()) {
                addDirectory(entry, out, basePath);
            } else {
                addFile(entry, out, basePath);
            }
        }

        /**
         * Any failure, including the RuntimeException from addFile, is thrown on as a
         * RuntimeException, so buildZip reports the zip as not built.
         */
        public void writeZip(List<File> entries) {
            try {
                OutputStream os = new FileOutputStream(outputFile);
                // The CRC32 wrapper keeps a running checksum over every compressed byte sent to
                // the file.
                CheckedOutputStream cos = new CheckedOutputStream(os, new CRC32());
                ZipOutputStream out = new ZipOutputStream(cos);
                for (File entry : entries) {
                    addEntry(entry, out, "");
                }
                // Closing the ZipOutputStream writes the zip's central directory and closes the
                // wrapped streams, so the archive is only complete after this call.
                out.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public final void addDirectory(File dir, ZipOutputStream out, String basePath) {
            if (!dir.exists()) {
                return;
            }
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                // Each level adds its directory name and a slash, e.g. directory "a" holding
                // "b.csv" gives the entry "a/b.csv". A directory gets no entry of its own, so an
                // empty one leaves nothing in the zip.
                addEntry(files[i], out, basePath + dir.getName() + "/");
            }
        }

        public final void addFile(File file, ZipOutputStream out, String basePath) {
            if (!file.exists()) {
                return;
            }
            try {
                BufferedInputStream bi;
                bi = new BufferedInputStream(new FileInputStream(file));
                ZipEntry entry = new ZipEntry(basePath + file.getName());
                out.putNextEntry(entry);
                int count;
                int BUFFER = 8192;
                byte data[] = new byte[BUFFER];
                // Copies the file into the current entry in 8192-byte chunks until read returns -1
                // at end of stream.
                while ((count = bi.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                bi.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes one CSV per map entry into a new directory named after the user id and the current
     * millis. It then zips those files flat, so entries carry only the file names. A CSV whose
     * writeCsv fails is left out of the zip and the export continues. Returns zipOutput on
     * success. Returns null if zipping throws, and only in that case deletes the directory.
     */
    public static File buildZip(File zipOutput, Map<String, List<String>> entries, String encoding) {

        File outputDir = new File(TimiApplication.appContext.getFilesDir(),
                String.format("%s_%d", UserSession.getInstance().getUserId(), System.currentTimeMillis()));
        outputDir.mkdirs();

        List<File> outputFiles = new ArrayList<>();

        for (Map.Entry<String, List<String>> entry : entries.entrySet()) {
            String filename = entry.getKey();
            List<String> lines = entry.getValue();

            File o = new File(outputDir, filename);
            if (writeCsv(o, lines, encoding)) {
                outputFiles.add(o);
            }
        }

        try {
            ZipCompressor zipCompressor = new ZipCompressor(zipOutput);
            zipCompressor.writeZip(outputFiles);
            return zipOutput;
        } catch (Exception e) {
            e.printStackTrace();
            deleteRecursively(outputDir);
            return null;
        }
    }

    /**
     * 生成 csv 文件的 zip 包，并返回包文件路径
     *
     * @return (gbk_zip, utf8_zip)
     */
    public synchronized static Pair<File, File> buildExportFiles() {
        // Rows are built once and reused, so both archives hold the same data in different
        // encodings.
        Map<String, List<String>> bookCsvs = buildBookCsvs();

        // The day stamp in the name means a second export on the same day targets the same zip
        // path, which ZipCompressor deletes first.
        String timestamp = new SimpleDateFormat("yyyyMMdd").format(new Date());

        File gbk_zip =
                new File(TimiApplication.appContext.getFilesDir(), String.format("%s_%s_gbk.zip",
                        UserSession.getInstance().getUserId(), timestamp));
        // Either slot of the returned Pair may be null when buildZip failed for that encoding.
        gbk_zip = buildZip(gbk_zip, bookCsvs, "gbk");

        File utf8_zip =
                new File(TimiApplication.appContext.getFilesDir(), String.format("%s_%s_utf8.zip",
                        UserSession.getInstance().getUserId(), timestamp));
        utf8_zip = buildZip(utf8_zip, bookCsvs, "utf-8");

        return new Pair<>(gbk_zip, utf8_zip);
    }

    /**
     * Writes the header row and then every line, each encoded with the given charset; lines must
     * carry their own trailing newline. Any exception, including an unknown charset name, returns
     * false, and the stream is closed in every case.
     */
    public static boolean writeCsv(File csv, List<String> lines, String encoding) {

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(csv);
            // The UTF-8 byte-order mark goes before the header of the utf-8 file only.
            if ("utf-8".equals(encoding)) {
                fout.write(new byte[] { -0x11, -0x45, -0x41 });
            }
            // Seven columns, matching the seven fields each row gets in buildBookCsvs.
            String title = "账目编号,类型,账目名称,金额,时间,备注,相关图片\n";
            byte[] csvBegin = title.getBytes(encoding);
            fout.write(csvBegin);

            for (String line : lines) {
                byte[] bytes = line.getBytes(encoding);
                fout.write(bytes);
            }

            fout.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one CSV per book, keyed by file name, with one formatted row per item from
     * getBookItems. Names that come out equal share a HashMap key, so the later book's rows
     * replace the earlier one's.
     */
    public static Map<String, List<String>> buildBookCsvs() {
        Map<String, List<String>> bookCsvs = new HashMap<>();
        List<Book> booksWithCount = BookDao.getInstance().getBooksWithCount();

        BillItemDao dao = BillItemDao.getInstance();
        for (Book bookWithCount : booksWithCount) {
            long bookId = bookWithCount.getId();
            long csvNumber = bookWithCount.getBookId();

            String bookName = bookWithCount.getBookName();
            // Slashes become underscores so the name cannot act as a directory separator in the
            // output path.
            if (bookName.contains("/")) {
                bookName = bookName.replaceAll("/", "_");
            }
            String csvName = bookName + "_" + csvNumber + ".csv";
            // Falls back to getId when getBookId is 0, e.g. book "Home/Trip" with getBookId 0 and
            // getId 7 becomes "Home_Trip_7.csv".
            if (csvNumber == 0) {
                csvName = bookName + "_" + bookId + ".csv";
            }
            List<String> lines = new ArrayList<>();

            List<Item> items = dao.getBookItems(bookId, false);
            for (Item item : items) {
                // The id field ends with a tab character. A positive item type gives the expense
                // label (支出) and any other value gives income (收入). Money prints with two
                // decimals, so 12.5 becomes "12.50". The type name and remark go through
                // StringUtils.escape, the picture field is written as is, and a null remark or
                // picture becomes an empty field.
                String line = String.format("%s,%s,%s,%.2f,%s,%s,%s\n", item.getItemId() + "\t",
                        item.getItemType() > 0 ? "支出" : "收入", StringUtils.escape(item.getItemTypeName()),
                        item.getItemMoney(), DateUtils.formatDateTime(item.getItemCreate()),
                        item.getRemark() == null ? "" : StringUtils.escape(item.getRemark()),
                        item.getItemPic() == null ? "" : item.getItemPic()
                );
                lines.add(line);
            }
            bookCsvs.put(csvName, lines);
        }
        return bookCsvs;
    }


}
