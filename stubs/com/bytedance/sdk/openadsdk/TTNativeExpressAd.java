// Plain stand-in for the outside ad SDK (Pangle / com.bytedance.sdk.openadsdk): no ad is ever filled.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import java.util.List;

public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();

    void destroy();

    void setSlideIntervalTime(int millis);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    List<FilterWord> getFilterWords();

    void setDislikeDialog(TTDislikeDialogAbstract dialog);

    void showInteractionExpressAd(Activity activity);

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
