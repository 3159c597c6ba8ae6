/*
 * Events the template script reports; EmarJavaScriptInteface delivers them on the main thread.
 */
package com.dranero.sspsdk.callback;

public interface JsNotifyCallback {

    void renderSuccess();

    void renderFailed();

    void clickDownload();

    void adClick();
}
