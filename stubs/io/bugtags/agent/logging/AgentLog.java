// Stand-in for the outside Bugtags agent (not served by Maven Central): records a transaction in memory and sends nothing.
package io.bugtags.agent.logging;

public interface AgentLog {
    void debug(String message);

    void warning(String message);

    void error(String message);
}
