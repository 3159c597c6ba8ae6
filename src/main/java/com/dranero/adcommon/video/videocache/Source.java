package com.dranero.adcommon.video.videocache;

/**
 * Source from which proxy cache retrieves data for caching.
 *
 */
public interface Source {
    /**
     * Prepares source to be read.
     *
     * @param offset    offset in source content from which reading will proceed
     * @throws ProxyCacheException if error occurred while prepare source
     */
    void open(long offset) throws ProxyCacheException;

    /**
     * Gets length of source content.
     *
     * @return length of source data
     * @throws ProxyCacheException if error occurred while data source reading
     */
    long length() throws ProxyCacheException;

    /**
     * Reads some data to buffer.
     *
     * @param buffer byte to buffer read data
     * @return count of read bytes
     * @throws ProxyCacheException if error occurred while data source reading
     */
    int read(byte[] buffer) throws ProxyCacheException;

    /**
     * Closes connection to source content.
     */
    void close() throws ProxyCacheException;
}
