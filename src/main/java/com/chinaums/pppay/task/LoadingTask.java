package com.chinaums.pppay.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinaums.pppay.R;
import com.chinaums.pppay.util.DialogUtil;

/**
 * A time limit for the screen's loading: if a progress dialog is still open when timeoutMillis
 * have passed, it is closed and the timeout is told. A message, when given, is shown as the
 * progress text at once.
 */
public class LoadingTask {
    private final Context context;
    private final String message;
    private final long timeoutMillis;

    public LoadingTask(Context context, String message, long timeoutMillis) {
        this.context = context;
        this.message = message;
        this.timeoutMillis = timeoutMillis;
    }

    public void show() {
        if (message != null) {
            DialogUtil.showProgress(context, message, false);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DialogUtil.progressDialog != null) {
                    DialogUtil.dismissProgress();
                    DialogUtil.showToast(context, context.getString(R.string.connect_timeout));
                }
            }
        }, timeoutMillis);
    }
}
