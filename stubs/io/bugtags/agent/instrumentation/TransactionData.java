// Stand-in for the outside Bugtags agent (not served by Maven Central): records a transaction in memory and sends nothing.
package io.bugtags.agent.instrumentation;

public class TransactionData {
    private final String text;

    TransactionData(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
