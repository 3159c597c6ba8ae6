// Stand-in for the outside Umeng update SDK (old, not served by Maven Central): no update service is reached.
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String updateLog;
    public String version;
    public String path;
}
