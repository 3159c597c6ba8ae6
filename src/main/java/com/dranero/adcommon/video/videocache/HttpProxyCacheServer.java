package com.dranero.adcommon.video.videocache;

import android.content.Context;
import android.net.Uri;

import com.dranero.adcommon.video.videocache.file.FileNameGenerator;
import com.dranero.adcommon.video.videocache.file.Md5FileNameGenerator;

import java.io.File;

/**
 * Video cache for reward videos. getProxyUrl gives the cached file of a url when it is there in
 * full (named by Md5FileNameGenerator in the cache folder), otherwise the url itself, so the player
 * streams it.
 */
public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final int maxCacheFilesCount;

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.maxCacheFilesCount = builder.maxCacheFilesCount;
    }

    public String getProxyUrl(String url) {
        File file = new File(cacheRoot, fileNameGenerator.generate(url));
        return file.isFile() ? Uri.fromFile(file).toString() : url;
    }

    public static final class Builder {
        private File cacheRoot;
        private FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        private int maxCacheFilesCount;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            this.maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
