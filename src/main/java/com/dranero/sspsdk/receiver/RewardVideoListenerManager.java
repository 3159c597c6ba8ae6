/*
 * Holds one BroadcastReceiverListener for the whole process behind a lazily created singleton.
 * Callers register it with setmListener, read it with getmListener and clear it with destory, and
 * a new registration replaces the previous listener.
 */
package com.dranero.sspsdk.receiver;

public class RewardVideoListenerManager {
    private volatile static RewardVideoListenerManager instance;

    /**
     * Double-checked locking: the volatile field publishes the instance to other threads, and the
     * second null check inside the lock stops two threads from each creating one.
     */
    public static RewardVideoListenerManager getInstance() {
        if (instance == null) {
            synchronized (RewardVideoListenerManager.class) {
                if (instance == null) {
                    instance = new RewardVideoListenerManager();
                }
            }
        }
        return instance;
    }

    private RewardVideoListenerManager() {
    }

    public void destory() {
        mListener = null;
    }



    private BroadcastReceiverListener mListener;

    public BroadcastReceiverListener getmListener() {
        return mListener;
    }

    public void setmListener(BroadcastReceiverListener mListener) {
        this.mListener = mListener;
    }
}
