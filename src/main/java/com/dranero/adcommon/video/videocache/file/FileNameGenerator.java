package com.dranero.adcommon.video.videocache.file;

/**
 * Generates cache files names for given urls.
 *
 */
public interface FileNameGenerator {
    /**
     * Returns the cache file name for url; Md5FileNameGenerator builds it from the url's MD5.
     */
    String generate(String url);
}
