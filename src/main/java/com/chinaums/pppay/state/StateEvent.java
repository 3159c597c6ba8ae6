package com.chinaums.pppay.state;

/**
 * A state of the card emulation flow, named by its number.
 */
public class StateEvent {
    private final int value;

    public StateEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** What a state change emits: the old and the new state number and the trigger's argument. */
    public static class StateEventData {
        public final int fromState;
        public final int toState;
        public final Object data;

        public StateEventData(int fromState, int toState, Object data) {
            this.fromState = fromState;
            this.toState = toState;
            this.data = data;
        }
    }
}
