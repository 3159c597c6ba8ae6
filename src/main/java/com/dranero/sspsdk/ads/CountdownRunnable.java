/*
 * Worker loop that sends one countdown message per second to the owner's handler for as long as
 * owner.running is true.
 */
package com.dranero.sspsdk.ads;

class CountdownRunnable implements Runnable {
    final BaseAd owner;
    long intervalMillis;
    private int remainingSeconds;

    CountdownRunnable(BaseAd owner) {
        this.owner = owner;
        // Starts at the max count, and the value is decremented before each send, so the first
        // message carries the max minus one.
        this.remainingSeconds = owner.getMaxCountTime();
        intervalMillis = 1000;
    }

    @Override
    public void run() {
        while (owner.running) {
            try {
                Thread.sleep(intervalMillis);
                // Rechecked after the sleep, so no message goes out once running is cleared during
                // the sleep.
                if (owner.running) {
                    owner.handler.sendEmptyMessage(--remainingSeconds);
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes on while running stays true.
                e.printStackTrace();
            }
        }
    }
}
