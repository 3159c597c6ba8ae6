package com.lanbelio.feedback;

/**
 * 网络状态的观察者, netType 取值同 DeviceInfo.getNetworkType()
 */
public interface NetConnectionObserver {
    void updateNetStatus(int netType);
}
