/*
 * Callback run when the ad detail page closes.
 */
package com.dranero.adcommon.activity;

public interface SdkWebActivityCloseLinster {

	void webActivityClose();

}
