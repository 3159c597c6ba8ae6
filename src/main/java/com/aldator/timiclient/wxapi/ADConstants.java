/*
 * Collects the app and ad-position identifiers for ADSuyi and ADYLH placements as compile-time
 * string constants for any class that references this interface.
 */
package com.aldator.timiclient.wxapi;

public interface ADConstants {

    String ADSUYI_APP_ID = "YOUR_ADSUYI_APP_ID";

    String ADSUYI_SPLASH_POS_ID = "YOUR_ADSUYI_SPLASH_POS_ID";

    String PAID_AD_POS_ID = "YOUR_PAID_AD_POS_ID";

    String ADYLH_SPLASH_POS_ID = "YOUR_ADYLH_SPLASH_POS_ID";
    String ADYLH_APP_ID = "YOUR_ADYLH_APP_ID";
    String ADSUYI_VOD_ID = "YOUR_ADSUYI_VOD_ID";
    String ADSUYI_VOD_ID1 = "YOUR_ADSUYI_VOD_ID1";
    String ADSUYI_VOD_ID2 = "YOUR_ADSUYI_VOD_ID2";
}
