/*
 * Holds two shared executors in one singleton. HTTP tasks run on at most three threads, with extra
 * tasks waiting in a queue, while work tasks get a cached pool that creates threads as needed and
 * reuses idle ones.
 */
package com.lanbelio.guihua.base.modules.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求与后台任务的线程池
 */
public class GHThreadPoolManager {
    private static final GHThreadPoolManager INSTANCE = new GHThreadPoolManager();
    private final ExecutorService httpExecutorService = Executors.newFixedThreadPool(3);
    private final ExecutorService workExecutorService = Executors.newCachedThreadPool();

    public static GHThreadPoolManager getIntance() {
        return INSTANCE;
    }

    public ExecutorService getHttpExecutorService() {
        return httpExecutorService;
    }

    public ExecutorService getWorkExecutorService() {
        return workExecutorService;
    }
}
