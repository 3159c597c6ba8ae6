// Stand-in for the outside Bugtags agent (not served by Maven Central): records a transaction in memory and sends nothing.
package io.bugtags.agent.logging;

import android.util.Log;

public class AgentLogManager {
    private static final AgentLog LOG = new AgentLog() {
        @Override
        public void debug(String message) {
            Log.d("Bugtags", String.valueOf(message));
        }

        @Override
        public void warning(String message) {
            Log.w("Bugtags", String.valueOf(message));
        }

        @Override
        public void error(String message) {
            Log.e("Bugtags", String.valueOf(message));
        }
    };

    public static AgentLog getAgentLog() {
        return LOG;
    }
}
