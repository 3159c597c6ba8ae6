// Plain stand-in for the outside ad SDK cn.admobiletop.adsuyi (ADSuyi): only the members called, never fills an ad.
package cn.admobiletop.adsuyi.ad.data;

public interface ADSuyiNativeAdInfo {
    boolean isNativeExpress();

    String getPosId();

    String getPlatform();
}
