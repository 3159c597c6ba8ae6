/*
 * Runs tasks off the caller's thread on one shared cached pool, which reuses idle threads and adds
 * new ones when all are busy.
 */
package com.dranero.adcommon.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JavaThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void runWorkThread(Runnable runnable) {
        POOL.execute(runnable);
    }
}
