package com.dranero.adcommon.video.videocache.sourcestorage;

import com.dranero.adcommon.video.videocache.SourceInfo;

/**
 * Empty storage. It doesn't store information at all and always returns {@code null} on {@link NoSourceInfoStorage#get(String)} method call
 *
 */
public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public SourceInfo get(String url) {
        // Always null, so callers treat every url as a first request.
        return null;
    }

    /**
     * Info is discarded, so later get calls still return null.
     */
    @Override
    public void put(String url, SourceInfo sourceInfo) {
        // do nothing
    }

    @Override
    public void release() {
        // do nothing
    }

}
