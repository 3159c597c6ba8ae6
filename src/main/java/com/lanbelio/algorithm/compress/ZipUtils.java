/*
 * Writes a directory tree into a zip file. It walks the tree recursively and makes one entry for
 * each regular file, named by its path relative to the root directory.
 */
package com.lanbelio.algorithm.compress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * 把目录 dir 下的全部文件压缩到 zip, 条目路径相对于 dir
     */
    public static void compress(File dir, File zip) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            add(out, dir, "");
        }
    }

    private static void add(ZipOutputStream out, File file, String path) throws IOException {
        // listFiles returns null for a regular file, which is how a file is told apart from a
        // directory. An empty directory gives an empty array and adds no entry.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // For example, dir/a/b.txt goes first to path "a/" and then to the entry name
                // "a/b.txt".
                add(out, child, path + child.getName() + (child.isDirectory() ? "/" : ""));
            }
            return;
        }
        out.putNextEntry(new ZipEntry(path));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // The file is copied in 8 KiB chunks until read returns -1.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        // Each entry must be closed before the next putNextEntry.
        out.closeEntry();
    }
}
