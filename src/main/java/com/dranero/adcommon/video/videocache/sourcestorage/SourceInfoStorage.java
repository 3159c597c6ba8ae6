package com.dranero.adcommon.video.videocache.sourcestorage;

import com.dranero.adcommon.video.videocache.SourceInfo;

/**
 * Storage for some info about sources.
 *
 */
public interface SourceInfoStorage {

    /**
     * Gets cached {@link SourceInfo} for specified {@code url}.
     *
     * @param url the url source will be used for.
     * @return {@link SourceInfo} if it's present in storage and {@code null} in other case,
     * e.g. it's first request to given {@code url}.
     */
    SourceInfo get(String url);

    /**
     * Puts new info about its {@code url} to storage.
     *
     * @param url the url source will be used for.
     * @param sourceInfo {@link SourceInfo} for given {@code url}.
     */
    void put(String url, SourceInfo sourceInfo);

    /**
     * Releases allocated resources.
     */
    void release();
}
