/*
 * Three public static fields that any code can read or change.
 */
package app.common.stats;

public class StatisticsConfig {

    public static boolean enabled = true;
    public static float scaleFactor = 1.5f;
    public static String pendingEvent;
}
