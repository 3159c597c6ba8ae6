/*
 * Lazily creates one process-wide holder for an HttpProxyCacheServer that caches into the app
 * cache directory and keeps at most 20 files.
 */
package com.dranero.adcommon.video.videocache;

import android.content.Context;

import com.dranero.adcommon.utils.FileUtils;

public class VideoCacheUtils {

    private static volatile VideoCacheUtils instance ;
    private Context context;
    private HttpProxyCacheServer proxy;

    private VideoCacheUtils(Context context){
        this.context = context;
        proxy = newProxy(context);
    }

    public static VideoCacheUtils getInstance(Context context){
        // Double-checked locking on the volatile field builds the instance once; the context from
        // the first call is kept and contexts from later calls are ignored.
        if (instance == null){
            synchronized (VideoCacheUtils.class){
                if (instance == null){
                    instance = new VideoCacheUtils(context);
                }
            }
        }
        return instance;
    }

    public HttpProxyCacheServer getProxy() {
        return proxy;
    }

    private HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                .cacheDirectory(FileUtils.getCacheDirFile(context))
                .maxCacheFilesCount(20)
                .build();
    }
}
