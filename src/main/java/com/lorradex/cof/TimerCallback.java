package com.lorradex.cof;

/** Told when the timer's container becomes visible or hidden. */
public interface TimerCallback {
    void onVisible();

    void onHidden();
}
