package app.client.base.event;

/**
 * Outcome of a WeChat authorization: whether it succeeded and the auth code it returned.
 */
public class WxAuthEvent {
    public boolean success;
    public String code;

    public WxAuthEvent(boolean success, String code) {
        this.success = success;
        this.code = code;
    }
}
