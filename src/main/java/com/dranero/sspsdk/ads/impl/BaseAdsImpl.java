/*
 * Keeps the context, ad container, owning BaseAd and the two AdType values that init receives in
 * protected fields, which subclasses read when they load ads. init must run before a subclass
 * loads anything, and destroyAd does nothing here but is extended by subclasses.
 */
package com.dranero.sspsdk.ads.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.sspsdk.ads.adbean.AdController;
import com.dranero.sspsdk.ads.BaseAd;

/**
 * 父类广告实现类
 */
@SuppressWarnings("all")
public abstract class BaseAdsImpl implements AdController {

    /**
     * Taken from the runtime class, so subclass logs are tagged with the subclass name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected ViewGroup mAdContainer;
    protected BaseAd basicAd;

    protected AdType initChannelType;
    protected AdType currentChannelType;


    @Override
    public void init(Context context, ViewGroup adContainer, BaseAd basicAd, AdType initChannelType, AdType currentChannelType) {
        this.mContext = context;
        this.mAdContainer = adContainer;
        this.basicAd = basicAd;
        this.initChannelType = initChannelType;
        this.currentChannelType = currentChannelType;
    }

    @Override
    public void destroyAd() {

    }

}
