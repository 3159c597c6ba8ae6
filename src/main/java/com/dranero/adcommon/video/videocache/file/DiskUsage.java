package com.dranero.adcommon.video.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * Strategy for calculation of disk usage.
 *
 */
public interface DiskUsage {

    /**
     * Marks the given {@link File file} as used.
     *
     * @param file file is used
     */
    void touch(File file) throws IOException;
}
