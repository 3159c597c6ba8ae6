/*
 * Configures and loads a floating flow-type ad into a container supplied by the caller. The
 * constructor clears the container and records its measured size after the first layout. a()
 * creates the g_2 loader with the main-thread handler and the current refresh interval, and
 * initAdInfo wraps each delivered ad in a SuspendAdInfo whose c object is built from the styling
 * fields. Styling setters only affect ads that arrive after they are called, and setAutoRefresh
 * only reaches the loader if called before a() runs.
 */
package com.calrizo.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.calrizo.ad.bean.SuspendAdInfo;
import com.calrizo.ad.entity.AdSize;
import com.calrizo.ad.error.CalrizoError;
import com.calrizo.ad.listener.SuspendAdListener;
import com.calrizo.biz.utils.z;
import com.calrizo.c.b.b.a;
import com.calrizo.c.b.d.c;
import com.calrizo.c.b.d.f.c.e_2;
import com.calrizo.c.j.f_2;
import com.calrizo.c.j.l_2;
import com.calrizo.c.o.g_2;
import com.calrizo.c.p.r;
import com.calrizo.c.p.s;

public class SuspendAd extends a<SuspendAdListener> {

    /**
     * Set true in the constructor and passed into every c built by initAdInfo.
     */
    private boolean flowEnabled;
    /**
     * The default refresh interval is 15 seconds; setAutoRefresh can change it, including to 0.
     */
    private long autoRefreshMillis = 15 * 1000;
    private g_2 loader;
    /**
     * Main-looper handler handed to the loader in a(); release sets it to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean isPst;
    private int style = 1;
    /**
     * Both sizes stay MATCH_PARENT (-1) until the container's first layout pass replaces them with
     * measured pixels.
     */
    private int containerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int containerHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private com.calrizo.c.b.d.f.c.f_2 containerRadius;
    private e_2 containerPadding;
    private int closeWidth;
    private int closeHeight;
    private boolean closeHide;
    private int logoWidth;
    private int logoHeight;
    private boolean logoHide;
    private boolean hideBackground = false;
    private String backgroundColor = "#d1d1d1";
    private ViewGroup container;
    private float fontSize;
    private String fontColor;
    private boolean textAutoScroll = true;
    private boolean textShowEllipsis = true;
    private e_2 textPadding;
    private int imagePadding;
    /**
     * Current ad; initAdInfo releases and replaces it, and release frees it again.
     */
    private SuspendAdInfo adInfo;

    private f_2 posConfig;

    public SuspendAd(@NonNull Context context, @NonNull ViewGroup container) {
        super(context);
        // Any existing children are removed before the container is stored.
        container.removeAllViews();
        this.container = container;
        this.flowEnabled = true;
        // One-shot listener: it captures the size on the first global layout and then unregisters
        // itself, so later resizes are not tracked.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                containerWidth = container.getWidth();
                containerHeight = container.getHeight();
                if (container != null) {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public com.calrizo.c.d.e_2 a() {
        // posConfig and loader are set only here, so startLoopLoadAd does nothing before a() has
        // run.
        posConfig = r.L().a(getPosId());
        // autoRefreshMillis is handed to the loader at this point, so later setAutoRefresh calls
        // do not reach this loader.
        loader = new g_2(this, handler, autoRefreshMillis);
        return loader;
    }

    @Override
    public String getAdType() {
        return "flow";
    }

    /**
     * Has no effect; the size comes from the container through getContainerWidth and
     * getContainerHeight.
     */
    @Deprecated
    public void setAdSize(AdSize adSize) {
    }

    public long getAutoRefreshMillisecond() {
        return autoRefreshMillis;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    @Override
    public int getRenderType() {
        return 2;
    }


    @Override
    public void initAdInfo(l_2 ad) {
        // The previous ad info is released before the new one replaces it.
        releaseAdInfo();
        adInfo = new SuspendAdInfo(ad, loader);
        // The c object is built from the styling fields as they are at this moment, so setters
        // called later only apply to the next ad.
        c adView = new c(this, flowEnabled, style, hideBackground, backgroundColor, isPst, imagePadding);
        adView.a(closeWidth, closeHeight, closeHide);
        adView.b(logoWidth, logoHeight, logoHide);
        adView.a(fontSize, fontColor, textAutoScroll, textShowEllipsis, textPadding);
        adView.setContainerPadding(containerPadding);
        adView.setContainerRadius(containerRadius);
        adView.a(adInfo);
        adInfo.setAdView(adView);
        // The loader hears about the ad before b() runs; this success path and onAdFailed both end
        // with b().
        if (loader != null) {
            loader.onAdReceive(adInfo);
        }
        b();
    }

    public void loadAd(String posId) {
        super.loadAd(posId, 1);
    }

    @Override
    public void onAdFailed(CalrizoError error) {
        super.onAdFailed(error);
        b();
    }

    public void pause() {
        if (loader != null) {
            loader.u();
        }
    }

    @Override
    public void release() {
        super.release();
        releaseAdInfo();
        if (handler != null) {
            // Pending callbacks are removed first; the null check lets a second release call skip
            // this block.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void requestAutoRefreshAd() {
        // Either branch leads on: a -3023 failure, which also reaches b() through onAdFailed, or
        // a(true).
        if (s.i().e()) {
            s.i().b((com.calrizo.biz.listener.g_2) null);
            onAdFailed(new CalrizoError(-3023, "返回的广告数据为空"));
        } else {
            a(true);
        }
    }

    public void resume() {
        if (loader != null) {
            loader.v();
        }
    }

    /**
     * The argument is in seconds: 1 to 10 and anything from 3600 up become 15, 0 or below becomes
     * 0, and 11 to 3599 pass through. For example, 5 gives 15000 ms, 30 gives 30000 ms and -4
     * gives 0.
     */
    public void setAutoRefresh(int sdCard) {
        if (sdCard > 0 && sdCard <= 10 || sdCard >= 3600) {
            sdCard = 15;
        } else if (sdCard <= 0) {
            sdCard = 0;
        }
        // Multiplying by 1000L does the arithmetic in long.
        this.autoRefreshMillis = sdCard * 1000L;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCloseHide(boolean closeHide) {
        this.closeHide = closeHide;
    }

    public void setCloseSize(int width, int height) {
        this.closeWidth = width;
        this.closeHeight = height;
    }

    public void setContainerPadding(int top, int bottom, int left, int right) {
        // The arguments go in top, bottom, left, right order, each passed through z.a before
        // storage; setTextPadding uses the same order.
        this.containerPadding = new e_2(z.a(top), z.a(bottom), z.a(left), z.a(right));
    }

    public void setContainerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // The corners run clockwise from top-left.
        this.containerRadius = new com.calrizo.c.b.d.f.c.f_2(topLeft, topRight, bottomRight, bottomLeft);
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setHideBackground(boolean hideBackground) {
        this.hideBackground = hideBackground;
    }

    public void setImagePadding(int imagePadding) {
        this.imagePadding = imagePadding;
    }

    public void setIsPst() {
        // One-way switch: nothing in this class resets isPst.
        this.isPst = true;
    }

    public void setLogoHide(boolean logoHide) {
        this.logoHide = logoHide;
    }

    public void setLogoSize(int width, int height) {
        this.logoWidth = width;
        this.logoHeight = height;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTextAutoScroll(boolean textAutoScroll) {
        this.textAutoScroll = textAutoScroll;
    }

    public void setTextPadding(int top, int bottom, int left, int right) {
        this.textPadding = new e_2(z.a(top), z.a(bottom), z.a(left), z.a(right));
    }

    public void setTextShowEllipsis(boolean textShowEllipsis) {
        this.textShowEllipsis = textShowEllipsis;
    }

    @Override
    public void startLoopLoadAd() {
        if (loader != null) {
            // Uses the position config from a() with a count of 1.
            loader.a(posConfig, 1);
        }
    }

    private void releaseAdInfo() {
        // Null-safe, so release and initAdInfo may call it before any ad has arrived.
        if (adInfo != null) {
            adInfo.release();
        }
    }
}
