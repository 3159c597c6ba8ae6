/*
 * Single-method callback handed an AdResponse together with an Exception.
 */
package com.privilia.ads.sdk;

interface AdCallback {

    void callback(AdResponse ad, Exception e);

}
