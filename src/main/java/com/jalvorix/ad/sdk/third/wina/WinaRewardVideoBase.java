package com.jalvorix.ad.sdk.third.wina;

import com.jalvorix.ad.sdk.JalvoRixRewardVideo;

/** Loads a reward video of one platform for a JalvoRixRewardVideo. */
public abstract class WinaRewardVideoBase {
    protected abstract void load(JalvoRixRewardVideo video, int requestCode);
}
