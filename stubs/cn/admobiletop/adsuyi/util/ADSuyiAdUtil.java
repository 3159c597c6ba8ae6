// Plain stand-in for the outside ad SDK cn.admobiletop.adsuyi (ADSuyi): only the members called, never fills an ad.
package cn.admobiletop.adsuyi.util;

public class ADSuyiAdUtil {
    public static boolean adInfoIsRelease(Object adInfo) {
        return adInfo == null;
    }
}
