// Stand-in for a helper of the outside Bugtags library (not served by Maven Central).
package com.bugtags.library.obfuscated;

import java.io.Closeable;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
