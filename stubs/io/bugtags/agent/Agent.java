// Stand-in for the outside Bugtags agent (not served by Maven Central): records a transaction in memory and sends nothing.
package io.bugtags.agent;

public class Agent {
    public static int getRequestBodyLimit() {
        return 4096;
    }

    public static int getResponseBodyLimit() {
        return 4096;
    }

    /** Response types whose body is captured as text. */
    public static String responseMimeRegx() {
        return "text|json|xml";
    }
}
