/*
 * Maps each key to valueCount files in one folder, named by the key's MD5 hex plus the value
 * index. An Editor writes .tmp files, and commit renames them over the final names. get returns a
 * Snapshot only when all value files exist, and it touches their modification times. flush deletes
 * files in order of those times. The files are the whole state; the object holds only the folder,
 * the count and the limit.
 */
package com.dranero.adcommon.ImageLoader.disklrucache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk cache of files in one folder, each entry holding valueCount files. An edit writes temporary
 * files that commit() puts in place; past maxSize bytes the least recently used files are deleted.
 * getPath gives the file of a value, so it can be decoded from its path.
 */
public final class DiskLruCache {
    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Creates the folder and its parents when it is not already a directory; if that fails, it
     * throws IOException.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        return new DiskLruCache(directory, valueCount, maxSize);
    }

    private static String fileKey(String key) {
        try {
            // The 16-byte digest of the key's UTF-8 bytes becomes 32 lowercase hex characters.
            byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // Falls back to the hash code in hex, e.g. a hash of 255 gives "ff".
            return Integer.toHexString(key.hashCode());
        }
    }

    private File file(String key, int index) {
        return new File(directory, fileKey(key) + "." + index);
    }

    /** The entry, or null when it is not (completely) cached. */
    public synchronized Snapshot get(String key) {
        File[] files = new File[valueCount];
        for (int i = 0; i < valueCount; i++) {
            files[i] = file(key, i);
            // A missing value file means the entry is absent or partial, so nothing is returned.
            if (!files[i].isFile()) return null;
        }
        long now = System.currentTimeMillis();
        // Marks the files as most recently used, which puts them last in flush's deletion order.
        for (File f : files) f.setLastModified(now);
        return new Snapshot(files);
    }

    public synchronized Editor edit(String key) {
        return new Editor(key);
    }

    public synchronized void flush() {
        File[] files = directory.listFiles();
        if (files == null) return;
        long size = 0;
        for (File f : files) size += f.length();
        if (size <= maxSize) return;
        // Sorts by oldest modification time first, so the least recently written or read files go
        // first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            // Stops once the total is within maxSize, e.g. 120 bytes against a limit of 100, with
            // files of 15, 10 and 30, deletes the first two.
            if (size <= maxSize) break;
            size -= f.length();
            // This can delete a single value file of an entry, after which get reports that entry
            // missing.
            f.delete();
        }
    }

    public final class Snapshot {
        private final File[] files;

        private Snapshot(File[] files) {
            this.files = files;
        }

        public InputStream getInputStream(int index) throws FileNotFoundException {
            return new FileInputStream(files[index]);
        }

        public String getPath(int index) {
            return files[index].getAbsolutePath();
        }

        public long getLength(int index) {
            return files[index].length();
        }
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        private File temp(int index) {
            return new File(directory, fileKey(key) + "." + index + ".tmp");
        }

        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(temp(index));
        }

        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    File t = temp(i);
                    File f = file(key, i);
                    // Removes any old value so the rename has a free target.
                    f.delete();
                    // A failure ends the loop, leaving the earlier indexes committed and the later
                    // temp files in place.
                    if (!t.renameTo(f)) throw new IOException("cannot commit " + f);
                }
            }
        }

        public void abort() {
            for (int i = 0; i < valueCount; i++) temp(i).delete();
        }
    }
}
