/*
 * Executor tied to the main looper, shared as one eager instance.
 */
package com.lanbelio.guihua.base.common.utils.looper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 在主线程执行任务的 Executor
 */
public class SynchronousExecutor implements Executor {
    private static final SynchronousExecutor INSTANCE = new SynchronousExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SynchronousExecutor getInstace() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        // On the main thread the task runs inline before execute returns. From any other thread it
        // is queued on the main looper and execute returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            handler.post(command);
        }
    }
}
