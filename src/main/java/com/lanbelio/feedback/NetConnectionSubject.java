/*
 * Source side of the network observer pattern: add, remove and notify observers with a network
 * type.
 */
package com.lanbelio.feedback;

/**
 * 网络状态的被观察者
 */
public interface NetConnectionSubject {
    void addNetObserver(NetConnectionObserver observer);

    void removeNetObserver(NetConnectionObserver observer);

    void notifyNetObserver(int netType);
}
