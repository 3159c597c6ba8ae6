/*
 * Callbacks for express ads, each naming the affected view: load results as an
 * EAdNativeExpressView list or an EAdError, the render outcome, exposure, click, close, leaving
 * the application, and overlay open and close.
 */
package com.dranero.sspsdk.callback;

import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;

import java.util.List;

public interface EAdNativeExpressListener {

  void onADLoaded(List<EAdNativeExpressView> ads);
  void onNoAD(EAdError error);

  void onRenderSuccess(EAdNativeExpressView ad);
  void onRenderFail(EAdNativeExpressView ad);

  void onADExposure(EAdNativeExpressView ad);
  void onADLeftApplication(EAdNativeExpressView ad);

  void onADClicked(EAdNativeExpressView ad);
  void onADClosed(EAdNativeExpressView ad);

  void onADOpenOverlay(EAdNativeExpressView ad);
  void onADCloseOverlay(EAdNativeExpressView ad);


}
