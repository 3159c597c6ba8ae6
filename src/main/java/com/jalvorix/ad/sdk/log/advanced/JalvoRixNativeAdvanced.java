/*
 * Lists what the feed needs from a third-party native ad: its texts, images, id and modes, its
 * lifecycle calls, the views to show, and the binding of clicks to a listener.
 */
package com.jalvorix.ad.sdk.log.advanced;

import android.view.View;
import android.view.ViewGroup;

import com.jalvorix.ad.sdk.ZCNativeInteractionAdvancedListener;

import java.util.List;

/** A third-party native ad as the feed shows it. */
public interface JalvoRixNativeAdvanced {
    String getTitle();

    String getDesc();

    String getSource();

    String getIconUrl();

    List<String> getImageList();

    int getId();

    int getInteractionType();

    int getImageMode();

    void resume();

    void destroy();

    ViewGroup getOriginalView();

    View getMediaView(boolean muted);

    /**
     * Binds interaction on the container and the click view to the given listener.
     */
    void registerViewForInteraction(ViewGroup container, View clickView, ZCNativeInteractionAdvancedListener listener);
}
