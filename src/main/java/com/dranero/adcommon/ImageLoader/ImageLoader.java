/*
 * Loads images into views through three tiers: a static memory LruCache keyed by URL, a static
 * disk cache keyed by the URL's MD5, and an HTTP download that writes straight into a disk entry.
 * loadImage checks memory on the calling thread. On a miss it starts an ImageAsyncTask whose
 * doInBackground tries disk, then the network, then rereads disk, and whose onPostExecute draws
 * the result and calls back. The view's emar_image tag records the latest requested URL, so a late
 * result for an earlier request is not drawn. Bitmaps are kept in memory, while GIF Movies stay
 * only on disk.
 */
package com.dranero.adcommon.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.LruCache;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.dranero.adcommon.ImageLoader.disklrucache.DiskLruCache;
import com.dranero.adcommon.R;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.utils.FileUtils;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.adcommon.view.GifView;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, the size limit handed to DiskLruCache.open.
     */
    private final int DISK_CACHE_MAX_NUM = 10 * 1024 * 1024; // 最大10M
    /**
     * Created lazily by instance() with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    public static volatile ImageLoader instance;
    private static LruCache<String, Bitmap> memoryCache;//内存图片缓存
    private static DiskLruCache diskLruCache;//磁盘缓存

    /**
     * If opening the disk cache throws, the IOException is only printed and diskLruCache keeps its
     * old value (null on first use). The disk and network steps then fail inside their own catch
     * blocks and yield null or false.
     */
    public ImageLoader(Context context) {
        try {
            initMemeryCache();
            initDiskCache(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call's Context is used; later calls return the same object whatever Context
     * they pass.
     */
    public static ImageLoader instance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 内存缓存
     */
    private void initMemeryCache() {
        if (memoryCache == null) {
            synchronized (ImageLoader.class) {
                if (memoryCache == null) {
                    // The limit is a byte budget because sizeOf returns each bitmap's byte count;
                    // with a 256 MB heap ceiling the cache holds about 25.6 MB of bitmaps.
                    int maxMemory = (int) Runtime.getRuntime().maxMemory();
                    int cacheSize = maxMemory / 10;
                    memoryCache = new LruCache<String, Bitmap>(cacheSize) {
                        @Override
                        protected int sizeOf(String key, Bitmap value) {
                            return value != null ? value.getByteCount() : 0;
                        }
                    };
                }
            }
        }
    }

    /**
     * 磁盘缓存
     */
    private void initDiskCache(Context context) throws IOException {
        String cachePath = FileUtils.getBaseDir(context) + "/emar/cache";
        // Opened with app version 1 and one value per entry, which is why every read and write
        // uses index 0.
        diskLruCache = DiskLruCache.open(new File(cachePath), 1, 1, DISK_CACHE_MAX_NUM);
    }

    /**
     * 加载图片
     */
    public ImageAsyncTask loadImage(View view, String url, ImageLoadCallBack callBack) {
        // The main-thread check applies only when a view is given, because only then are views
        // touched here and in onPostExecute.
        if (view != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("You must call this method on the main thread");
            }
        }
        // A memory hit is handled synchronously: the view is drawn and the callback fires before
        // this method returns null, so callers must accept a null task.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            //内存缓存
            LogUtils.d("Load image from memory cache success!");
            if (view != null) {
                view.setTag(R.id.emar_image, url);
            }
            setImage(view, bitmap, null);
            onImageReceived(bitmap, callBack);
            return null;
        }

        // Tagging before starting the task lets onPostExecute drop the result if the view has
        // since been tagged with another URL, for example when a list row is reused.
        if (view != null) {
            view.setTag(R.id.emar_image, url);
        }
        ImageAsyncTask imageAsyncTask = new ImageAsyncTask(new Display(view, url), callBack);
        imageAsyncTask.execute();
        return imageAsyncTask;
    }

    private void onImageReceived(Object object, ImageLoadCallBack callBack) {
        if (callBack != null) {
            callBack.onImageReceived(object);
        }
    }

    /**
     * A null url skips the tag check, which the memory-hit path relies on; otherwise the view must
     * still carry url as its tag. A Bitmap goes to an ImageView's image or to any other view's
     * background, a Movie is shown only by a GifView, and other pairings draw nothing.
     */
    private void setImage(View view, Object object, String url) {
        if (view != null && (url == null || url.equals((String) view.getTag(R.id.emar_image)))) {
            if (object instanceof Bitmap) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap((Bitmap) object);
                } else {
                    view.setBackgroundDrawable(new BitmapDrawable((Bitmap) object));
                }
            } else if (object instanceof Movie) {
                if (view instanceof GifView) {
                    ((GifView) view).setGifMovie((Movie) object);
                }
            }
        }
    }

    /**
     * 获取图片
     */
    private Object getImageFromDisk(String imgUrl, boolean isGif) {
        if (isGif) {
            return getMovieFromDisk(imgUrl);
        }
        return getBitmapFromDisk(imgUrl);
    }

    private Bitmap getBitmapFromDisk(String imgUrl) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(imgUrl);
            if (snapshot != null) {
                // No requested size is passed, so decodeDrawable keeps a sample size of 1 and
                // decodes at full resolution.
                bitmap = decodeDrawable(snapshot, null);
            }
        } catch (Throwable e) {
            LogUtils.e("getBitmapFromDisk", e);
        }
        return bitmap;
    }

    private Movie getMovieFromDisk(String imgUrl) {
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = diskLruCache.get(imgUrl);
            if (snapshot != null) {
                try (InputStream is = new BufferedInputStream(snapshot.getInputStream(0))) {
                    // The mark lets the decoder reset the stream after reading ahead by up to 1
                    // MiB; the buffered wrapper provides the mark support.
                    is.mark(1048576);
                    return Movie.decodeStream(is);
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
        }
        return null;
    }

    /**
     * 从网络获取图片
     */
    private boolean getImageFromNet(String imageUrl, String imgUrl) {
        boolean success;
        try {
            DiskLruCache.Editor editor = diskLruCache.edit(imgUrl);
            OutputStream outputStream = editor.newOutputStream(0);
            boolean downloaded = downloadUrlToStream(imageUrl, outputStream);
            if (downloaded) {
                editor.commit();
            } else {
                editor.abort();
            }
            // Flushing after either outcome writes the cache journal, so the commit or abort is
            // recorded on disk.
            diskLruCache.flush();
            if (downloaded) {
                LogUtils.d("Load image from net success!");
                success = true;
            } else {
                LogUtils.d("Load image from net failed!");
                success = false;
            }
        } catch (Throwable e) {
            success = false;
            LogUtils.e(e);
        }
        return success;
    }

    /**
     * 保存图片到内存
     */
    private void saveBitmap2Memory(Bitmap bitmap, String imageUrl) {
        if (bitmap != null) {
            memoryCache.put(imageUrl, bitmap);
        }
    }

    /**
     * One task per loadImage miss. It holds the request's Display and the caller's callback.
     */
    public class ImageAsyncTask extends AsyncTask<Object, Void, Object> {
        private Display display;
        private ImageLoadCallBack callBack;

        ImageAsyncTask(Display display, ImageLoadCallBack callBack) {
            this.display = display;
            this.callBack = callBack;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Object object;
            try {
                String diskKey = display.getDiskKey();
                String imageUrl = display.getImageUrl();
                // A disk hit that is a Bitmap is promoted to the memory cache so the next
                // loadImage for this URL returns synchronously.
                object = getImageFromDisk(diskKey, display.isGif());
                if (object != null) {
                    // 读取本地
                    LogUtils.d("Load image from disk cache success!");
                    if (object instanceof Bitmap) {
                        saveBitmap2Memory((Bitmap) object, imageUrl);
                    }
                } else {
                    // The download only fills the disk entry, and the image is then read back from
                    // disk, so the returned object always comes from the cached file; a failed
                    // download leaves object null.
                    boolean loadSuccess = getImageFromNet(imageUrl, diskKey);
                    if (loadSuccess) {
                        //图片下载成功
                        boolean isGif = display.isGif();
                        object = getImageFromDisk(diskKey, isGif);
                        // Only non-GIF results go to memory; saveBitmap2Memory ignores the null
                        // bitmap that a failed decode produces.
                        if (!isGif) {
                            saveBitmap2Memory((Bitmap) object, imageUrl);
                        }
                    }
                }
            } catch (Throwable e) {
                object = null;
                LogUtils.e(e);
            }
            return object;
        }

        @Override
        protected void onPostExecute(final Object object) {
            // The callback is reached whether or not loading succeeded, so a null object tells the
            // caller the load failed.
            if (object != null) {
                try {
                    View view = display.getView();
                    if (view != null) {
                        // Passing the URL makes setImage compare it with the view's current tag,
                        // so a view reused for another URL is left alone.
                        ImageLoader.this.setImage(view, object, display.getImageUrl());
                    }
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
            onImageReceived(object, callBack);
        }

        /**
         * cancel(true) may interrupt the background thread; clearing callBack keeps
         * onImageReceived from notifying the caller if onPostExecute still runs.
         */
        public void cancel() {
            super.cancel(true);
            this.callBack = null;
        }
    }

    public interface ImageLoadCallBack {
        void onImageReceived(Object object);
    }

    /**
     * 从网络下载图片数据保存到outputStream，最多尝试两次
     */
    private boolean downloadUrlToStream(String urlString, OutputStream os) {
        // count goes 1 then 0, so there are at most two attempts. Each attempt follows at most two
        // 302 redirects and copies the body only on 200. Any other status, or an exception before
        // the body is written, moves on to the next attempt.
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        for (int count = 1; count >= 0; count--) {
            try {
                // This first hop sends none of the request headers that getLenConnection sets;
                // only the redirect hops carry them.
                urlConnection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(urlString).openConnection());
                urlConnection.setConnectTimeout(10 * 1000);
                urlConnection.setReadTimeout(10 * 1000);
                // Example: the URL answers 302 with Location A, and A answers 302 with Location B;
                // B is fetched and its status decides. A third 302 is not followed, so that
                // attempt sees no 200 and the loop moves on.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String location = urlConnection.getHeaderField("Location");
                    if (!StringUtils.isEmpty(location)) {
                        urlConnection.disconnect();
                        urlConnection = getLenConnection(location);
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                            //再次重定向，跟随第二次跳转
                            location = urlConnection.getHeaderField("Location");
                            if (!StringUtils.isEmpty(location)) {
                                urlConnection.disconnect();
                                urlConnection = getLenConnection(location);
                            }
                        }
                    } else {
                        // Reached when the first 302 has no Location; the status stays 302, the
                        // 200 check fails and the loop starts the next attempt.
                        LogUtils.e("ImageLoader", "第二次重定向地址未找到");
                    }
                }
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    final InputStream inputStream = urlConnection.getInputStream();
                    in = new BufferedInputStream(inputStream, 1024);
                    // Wrapping os means that closing out in finally also closes the disk editor's
                    // stream, before getImageFromNet commits or aborts.
                    out = new BufferedOutputStream(os, 1024);
                    int b;
                    while ((b = in.read()) != -1) {
                        out.write(b);
                    }
                    return true;
                }
            } catch (Throwable e) {
                LogUtils.e(e);
                // Once out exists the copy had started and part of the body may already be in os,
                // so the method gives up rather than retrying into the same stream.
                if (out != null) {
                    return false;
                }
            } finally {
                // This block also runs after return true, so the streams and connection are
                // released on every path.
                try {
                    FileUtils.close(in);
                    FileUtils.close(out);
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * This is one redirect hop: 5 s connect timeout and 10 s read timeout. It connects before
     * returning so the caller can read the status.
     */
    private static HttpURLConnection getLenConnection(String urlString) throws IOException {
        // Unlike the first hop, a redirect hop sends GET with Accept, Accept-Language, a Referer
        // set to the hop's own URL, the User-Agent from SspSdkManager and keep-alive headers.
        HttpURLConnection urlConnection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(urlString).openConnection());
        urlConnection.setConnectTimeout(5 * 1000);
        urlConnection.setReadTimeout(10 * 1000);
        urlConnection.setRequestMethod("GET");
        urlConnection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
        urlConnection.setRequestProperty("Accept-Language", "zh-CN");
        urlConnection.setRequestProperty("Referer", urlString);
        urlConnection.setRequestProperty("Charset", "UTF-8");
        urlConnection.setRequestProperty("User-Agent", SspSdkManager.getInstance().getUserAgent());
        urlConnection.setRequestProperty("Connection", "Keep-Alive");
        urlConnection.connect();
        // Reading the response code here already sends the request; the caller reads it again to
        // choose between following another 302 and copying a 200 body.
        LogUtils.d("imageLoader", "链接的状态吗为：" + urlConnection.getResponseCode());
        return urlConnection;
    }

    /**
     * 解析drawable
     */
    private Bitmap decodeDrawable(DiskLruCache.Snapshot snapshot, Pair<Integer, Integer> reqSize) {
        // Makes two passes over the same file: the bounds pass fills outWidth and outHeight
        // without allocating pixels, and the second pass decodes with the chosen sample size.
        try {
            //inJustDecodeBounds设置为true时，只读取图片尺寸而不解析图片
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            String path = snapshot.getPath(0);
            BitmapFactory.decodeFile(path, decodeOptions);

            // The guard compares the file's byte length with the heap left, not the decoded pixel
            // size; an OutOfMemoryError during the real decode is caught below and also yields
            // null.
            long length = snapshot.getLength(0);
            //内存不够时不解析图片
            if (length > getAvailableMemory()) {
                LogUtils.w("decodeDrawable", "Do not have enough memory for the image");
                return null;
            }

            int inSampleSize = 1;
            if (reqSize != null && reqSize.first > 0 && reqSize.second > 0) {
                int photoW = decodeOptions.outWidth;
                int photoH = decodeOptions.outHeight;
                int reqW = reqSize.first;
                int reqH = reqSize.second;
                // Integer division picks the larger shrink factor: a 1000×800 image with a 200×300
                // request gives max(5, 2) = 5, which BitmapFactory rounds down to 4. An image
                // smaller than the request gives 0, which BitmapFactory treats as 1.
                inSampleSize = Math.max(photoW / reqW, photoH / reqH);
            }
            decodeOptions.inSampleSize = inSampleSize;
            decodeOptions.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, decodeOptions);
        } catch (OutOfMemoryError error) {
            LogUtils.w("decodeDrawable", "Do not have enough memory for the image");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Heap headroom in bytes is maxMemory minus the in-use part of the current heap (total −
     * free). Example: a max of 256 MB, total of 100 MB and free of 20 MB give 256 − 80 = 176 MB.
     */
    private float getAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        float used = runtime.totalMemory() - runtime.freeMemory();
        return runtime.maxMemory() - used;
    }
}
