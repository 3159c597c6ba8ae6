/*
 * Holds display data for one native ad: title, description, icon, image, logo, video and template
 * URLs, channel and material type. It hands impression, click and wake-up reporting to an
 * AdDelegateData. dealViewShow, dealClick and dealWakeUp forward to the delegate and do nothing
 * when none is set. setAdObject, setDownloadPackageName, setAdPlaceId, setRequestId and getAdObj
 * call the delegate directly, so setAdDelegate must be called before them. App-specific queries
 * return fixed defaults.
 */
package com.dranero.adcommon.ads.adbean;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dranero.adcommon.ads.apidata.AdDelegateData;
import com.dranero.adcommon.ads.apidata.AdMediaInfoData;
import com.dranero.adcommon.ads.apidata.AdNativeInfoData;
import com.dranero.adcommon.ads.info.ChannelType;
import com.dranero.adcommon.ads.info.MaterialType;

import java.util.List;

public class AdNativeAdInfoImp implements AdNativeInfoData {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    private String adTitle;

    private String adDescription;

    private String adIconUrl;

    private String adImageUrl;

    private Drawable adLogo;

    private String adLogoUrl;

    private AdDelegateData mAdDelegateImp;

    private AdMediaInfoData adMediaInfoData;

    private List<String> moreUrls;

    private View showView;

    private ChannelType channelType;

    private MaterialType adMaterialType;

    private String packageName;

    private String adVideoUrl;

    private int adType;//广告类型

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    private String templateUrl;
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * This type carries no app metadata: isApp, status, progress, download count, score and price
     * all return false or zero whatever was set.
     */
    @Override
    public boolean isApp() {
        return false;
    }

    @Override
    public int getAppStatus() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public long getDownloadCount() {
        return 0;
    }

    @Override
    public int getAppScore() {
        return 0;
    }

    @Override
    public double getAppPrice() {
        return 0;
    }

    /**
     * Always false, so no instance, not even the same object, counts as equal to another ad.
     */
    @Override
    public boolean equalsAdData(AdNativeInfoData adNativeInfoData) {
        return false;
    }

    public AdNativeAdInfoImp() {
    }

    @Override
    public String getAdIconUrl() {
        return adIconUrl;
    }

    public void setAdIconUrl(String adIconUrl) {
        this.adIconUrl = adIconUrl;
    }

    @Override
    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    @Override
    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    @Override
    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    @Override
    public Drawable getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Drawable adLogo) {
        this.adLogo = adLogo;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public List<String> getMoreUrls() {
        return moreUrls;
    }

    public void setMoreUrls(List<String> moreUrls) {
        this.moreUrls = moreUrls;
    }

    /**
     * Stored only for the no-argument dealViewShow, which reports impression against this view.
     */
    public void setShowView(View showView) {
        this.showView = showView;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    /**
     * Uses the view from setShowView. If none was set, null is forwarded to the delegate's
     * impression report.
     */
    public void dealViewShow() {
        dealViewShow(showView);
    }

    /**
     * Converts the raw int through MaterialType.create; the mapping from int to type lives there.
     */
    public void setAdMaterialType(int materialType) {
        adMaterialType = MaterialType.create(materialType);
    }

    @Override
    public MaterialType getAdMaterialType() {
        return adMaterialType;
    }

    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    public void setAdVideoUrl(String adVideoUrl) {
        this.adVideoUrl = adVideoUrl;
    }

    @Override
    public void dealWakeUp() {
        if (this.mAdDelegateImp != null){
            this.mAdDelegateImp.reportWakeUp();
        }
    }

    @Override
    public void dealClick(View view) {
        if (this.mAdDelegateImp != null){
            this.mAdDelegateImp.reportClick(view);
        }
    }

    /**
     * The delegate is dereferenced without a check, so setAdDelegate must have been called first.
     * The same holds for the following delegate pass-throughs.
     */
    public void setAdObject(Object obj) {
        mAdDelegateImp.setDelegateObject(obj);
    }

    public void setDownloadPackageName(String packageName) {
        mAdDelegateImp.setDownloadPackageName(packageName);
    }

    public Object getAdObj() {
        return this.mAdDelegateImp.getDelegateObject();
    }

    /**
     * Every forwarded call uses the delegate stored here, so replacing it redirects later reports
     * and delegate settings.
     */
    public void setAdDelegate(AdDelegateData adDelegateImp) {
        this.mAdDelegateImp = adDelegateImp;
    }

    public void setAdPlaceId(String adPlaceId) {
        mAdDelegateImp.setAdPlaceId(adPlaceId);
    }

    public void setRequestId(String adRequestId) {
        mAdDelegateImp.setRequestId(adRequestId);
    }

    /**
     * Forwards the given view to the delegate's impression report and does nothing when no
     * delegate is set.
     */
    @Override
    public void dealViewShow(View view) {
        if (this.mAdDelegateImp != null){
            this.mAdDelegateImp.reportImpression(view);
        }
    }

}
