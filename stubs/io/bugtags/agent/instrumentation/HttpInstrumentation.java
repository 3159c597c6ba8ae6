// Stand-in for the outside Bugtags agent (not served by Maven Central): its call-site hooks hand back the original object and record nothing.
package io.bugtags.agent.instrumentation;

import java.net.URLConnection;

public class HttpInstrumentation {
    @ReplaceCallSite
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
