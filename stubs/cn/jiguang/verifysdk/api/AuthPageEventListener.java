// Stand-in for the outside JVerification one-tap login SDK (not served by Maven Central): no carrier service, so one-tap is not available.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
