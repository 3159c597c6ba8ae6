/*
 * Counts taps on a target view and runs a hidden action once a run of quick taps reaches the set
 * number. make installs the click listener, so the target view must be set before it is called.
 * Each tap goes to onTap, which shares the run count, the last tap time and a fired flag across
 * taps. Tips appear as short toasts, and each one replaces the toast before it.
 */
package com.lanbelio.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

/**
 * 隐藏事件: 在目标 View 上连续点击 times 次 (相邻两次间隔不超过 interval 毫秒) 后执行 event.
 * 快到次数时提示剩余次数 (beforeEventTipFmt, %d 为剩余次数), 触发时提示 eventTip, 触发后再点提示 afterEventTip.
 */
public class SecretEvent {
    private final Context context;
    private View targetView;
    private Runnable event;
    private final long interval;
    private final int times;
    private String beforeEventTipFmt;
    private final String eventTip;
    private String afterEventTip;

    private int count;
    private long lastClickTime;
    private boolean fired;
    private Toast toast;

    public SecretEvent(Context context, View targetView, Runnable event, long interval, int times,
                       String beforeEventTipFmt, String eventTip, String afterEventTip) {
        this.context = context;
        this.targetView = targetView;
        this.event = event;
        this.interval = interval;
        this.times = times;
        this.beforeEventTipFmt = beforeEventTipFmt;
        this.eventTip = eventTip;
        this.afterEventTip = afterEventTip;
    }

    public SecretEvent setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public SecretEvent setEvent(Runnable event) {
        this.event = event;
        return this;
    }

    public SecretEvent setBeforeEventTipFmt(String beforeEventTipFmt) {
        this.beforeEventTipFmt = beforeEventTipFmt;
        return this;
    }

    public SecretEvent setAfterEventTip(String afterEventTip) {
        this.afterEventTip = afterEventTip;
        return this;
    }

    /**
     * 把点击计数装到目标 View 上
     */
    public SecretEvent make() {
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
        return this;
    }

    private void onTap() {
        // Once fired, the event never runs again on this object; later taps only show
        // afterEventTip.
        if (fired) {
            tip(afterEventTip);
            return;
        }
        // elapsedRealtime keeps counting when the wall clock is changed, so interval checks are
        // not thrown off by clock changes.
        long now = SystemClock.elapsedRealtime();
        // A tap within interval ms of the previous one extends the run, and a slower tap starts a
        // new run at 1. For example, with times 5, the fourth quick tap sets count to 4 and leaves
        // 1 to go.
        count = now - lastClickTime <= interval ? count + 1 : 1;
        lastClickTime = now;
        int left = times - count;
        if (left > 0) {
            if (beforeEventTipFmt != null) {
                tip(String.format(beforeEventTipFmt, left));
            }
            return;
        }
        fired = true;
        tip(eventTip);
        if (event != null) {
            event.run();
        }
    }

    /**
     * Null text shows nothing; the previous toast is cancelled so that quick taps don't queue up a
     * line of toasts.
     */
    private void tip(String text) {
        if (text == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
