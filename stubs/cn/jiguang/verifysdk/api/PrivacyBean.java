// Stand-in for the outside JVerification one-tap login SDK (not served by Maven Central): no carrier service, so one-tap is not available.
package cn.jiguang.verifysdk.api;

public class PrivacyBean {
    public final String name;
    public final String url;
    public final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }
}
