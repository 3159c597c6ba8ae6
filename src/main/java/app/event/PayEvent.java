package app.event;

/**
 * Outcome of a payment, posted on the EventBus: 1 when paid, 0 otherwise.
 */
public class PayEvent {
    public int result;

    public PayEvent(int result) {
        this.result = result;
    }
}
