// Plain stand-in for the outside ad SDK (com.calrizo): no ad is ever filled.
package com.calrizo.biz.utils;

public class z {
    /** dp to px at the density given (1 here). */
    public static int a(int dp) {
        return dp;
    }
}
