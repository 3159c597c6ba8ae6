// Stand-in for the outside Umeng update SDK (old, not served by Maven Central): no update service is reached.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
