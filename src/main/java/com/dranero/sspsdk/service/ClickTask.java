package com.dranero.sspsdk.service;

/**
 * Reports a click on the ad the service currently holds, on a worker thread.
 */
class ClickTask implements Runnable {

    final AdService service;
    ClickTask(AdService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.adInfo.dealClick(null);
    }
}
