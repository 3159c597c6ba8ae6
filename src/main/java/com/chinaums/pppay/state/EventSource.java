package com.chinaums.pppay.state;

import java.util.ArrayList;

/**
 * Calls its listeners with each emitted argument, in the order they were added.
 */
public class EventSource {
    public interface Listener {
        void onEvent(Object arg);
    }

    private final ArrayList<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void emit(Object arg) {
        for (Listener l : new ArrayList<>(listeners)) {
            l.onEvent(arg);
        }
    }
}
