package com.chinaums.pppay.state;

import java.util.ArrayList;

/**
 * A state machine driven by event sources: when a source emits while the machine is in a
 * transition's "from" state, it moves to the "to" state and emits a StateEvent.StateEventData
 * on eventSource.
 */
public class StateMachine {
    public final EventSource eventSource = new EventSource();
    private final ArrayList<StateEvent> states = new ArrayList<>();
    private StateEvent current;

    public void addState(StateEvent state) {
        states.add(state);
    }

    public void addTransition(EventSource source, final StateEvent from, final StateEvent to) {
        source.addListener(new EventSource.Listener() {
            @Override
            public void onEvent(Object arg) {
                if (current != null && current.getValue() == from.getValue()) {
                    current = to;
                    eventSource.emit(new StateEvent.StateEventData(from.getValue(), to.getValue(), arg));
                }
            }
        });
    }

    public void setInitialState(StateEvent state) {
        current = state;
    }

    public void forceState(StateEvent state) {
        current = state;
    }

    public StateEvent getCurrentState() {
        return current;
    }
}
