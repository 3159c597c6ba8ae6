/*
 * Callbacks for video playback in an express ad: init, loading, ready with its duration, start,
 * pause, complete and error, plus opening and closing the video page.
 */
package com.dranero.sspsdk.callback;

import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;

public interface EAdNativeExpressMediaListener {

  void onVideoInit(EAdNativeExpressView ad);

  void onVideoLoading(EAdNativeExpressView ad);

  void onVideoReady(EAdNativeExpressView ad, long duration);

  void onVideoStart(EAdNativeExpressView ad);

  void onVideoPause(EAdNativeExpressView ad);

  void onVideoComplete(EAdNativeExpressView ad);

  void onVideoError(EAdNativeExpressView ad, EAdError error);

  void onVideoPageOpen(EAdNativeExpressView ad);

  void onVideoPageClose(EAdNativeExpressView ad);
}
