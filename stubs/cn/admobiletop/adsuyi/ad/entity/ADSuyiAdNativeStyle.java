// Plain stand-in for the outside ad SDK cn.admobiletop.adsuyi (ADSuyi): only the members called, never fills an ad.
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiAdNativeStyle {
    public ADSuyiAdNativeStyle(int left, int top, int right, int bottom) {
    }
}
