package com.jalvorix.ad.sdk;

import android.content.Context;
import android.view.TextureView;

/** The TextureView an ad video draws into. */
public class AdTextureView extends TextureView {
    public AdTextureView(Context context) {
        super(context);
    }
}
