// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.ad.entity;

public class AdSize {
    public AdSize(int width, int height) {
    }
}
