/*
 * Keeps one shared loader with an LRU memory cache keyed by url and a pool of three download
 * threads. A hit shows the bitmap at once. A miss downloads and decodes on a worker thread, caches
 * the result, and posts it to the main thread. There it is shown only if the view's tag still
 * matches, so a recycled row is not given an image meant for its earlier position.
 */
package com.jalvorix.ad.sdk.util.imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads list images from the network with a memory cache. The row position is kept on the view,
 * so a recycled row does not show an image loaded for its earlier position.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * The budget is 8 MiB counted in bytes; for example, a 1000x1000 ARGB_8888 bitmap takes
     * 4,000,000 bytes, so about two such bitmaps fit.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most three downloads run at once; any more wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * View changes must happen on the main thread, so results are posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final int position, final String url, final ImageView imageView) {
        // For example, row 5 loading url U gets the tag "5:U". If the view is rebound to row 6
        // before U finishes, its tag changes, and the late bitmap is dropped at the check below.
        final String tag = position + ":" + url;
        imageView.setTag(tag);
        // The cache key is the url alone, so the same image at another position is still a hit.
        Bitmap cached = cache.get(url);
        if (cached != null) {
            show(imageView, cached);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // When the bytes cannot be decoded, nothing is cached and the view is left as
                    // it was.
                    if (bitmap == null) return;
                    // LruCache synchronizes its own access, so putting from a worker thread is
                    // allowed.
                    cache.put(url, bitmap);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tag.equals(imageView.getTag())) show(imageView, bitmap);
                        }
                    });
                } catch (Exception e) {
                    // the slot stays empty
                }
            }
        });
    }

    private static void show(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // Makes the view visible, because callers may have hidden it while the image was missing.
        imageView.setVisibility(View.VISIBLE);
    }
}
