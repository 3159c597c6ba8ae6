/*
 * Disk usage policy whose touch does nothing, so cached files are never removed.
 */
package com.dranero.adcommon.video.videocache.file;

import java.io.File;
import java.io.IOException;

/**
 * Never deletes files.
 *
 */
public class UnlimitedDiskUsage implements DiskUsage {

    @Override
    public void touch(File file) throws IOException {
        // do nothing
    }

}
