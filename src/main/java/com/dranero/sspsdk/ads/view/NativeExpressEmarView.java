/*
 * Renders an ad from an AdNativeInfoBean as an HTML template inside an EmarTemlateWebView and
 * decides when the ad counts as exposed. render() checks the bean, loads the template and attaches
 * a load listener. startPlayChecker() then runs a PlayCheckTask on its own HandlerThread. The task
 * waits until the host EAdNativeExpressView is visible and the app is in front. After that wait,
 * the first task of a render reports exposure on the main thread, and later tasks resume template
 * video instead. destroy() sets the destroyed flag that ends the wait, tears down the web view and
 * quits the thread.
 */
package com.dranero.sspsdk.ads.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dranero.adcommon.bean.AdEventBean;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;

import java.util.List;

public class NativeExpressEmarView extends RelativeLayout {
    AdNativeInfoBean adInfo;
    EAdNativeExpressListener listener ;
    private Context context;
    EAdNativeExpressView expressView ;
    protected final String TAG = NativeExpressEmarView.class.getSimpleName();
    Boolean exposed = false;
    Boolean pvReported = false;
    private HandlerThread thread;
    private Handler handler;
    private PlayCheckTask playTask;
    private AdPlaceConfigBean placeConfig;
    private EmarTemlateWebView templateView ;
    private Boolean initialized = false;

    private boolean destroyed = false ;

    private AdEventBean eventBean ;

    public NativeExpressEmarView(@NonNull Context context, AdNativeInfoBean bean, EAdNativeExpressView expressView) {
        super(context);
        this.context = context;
        this.adInfo = bean;
        this.expressView = expressView ;
        // Tagging the host view with the bean lets code that holds only the view find its ad info.
        // dealClick also hands this same view to the bean.
        this.expressView.setTag(adInfo);
        eventBean = new AdEventBean();
    }

    public void setAdExpressListener(EAdNativeExpressListener listener){
        this.listener = listener ;
    }

    public void setAdNativeInfoBean(AdNativeInfoBean bean){
        this.adInfo = bean ;
    }

    public void dealClick(){
        if(adInfo != null){
            LogUtils.d(TAG,"==============上报点击=============");
            adInfo.dealClick(expressView);
        }
    }

    public EAdNativeExpressView geteAdNativeExpressView(){

        return this.expressView ;
    }

    public void setAdPlaceConfig(AdPlaceConfigBean cfg){
        this.placeConfig = cfg ;
    }

    public void destroy(){
        // destroyed is read by PlayCheckTask on the background thread. It ends the wait loop and
        // stops any exposure or play step afterwards.
        this.destroyed = true ;
        if(templateView != null){
            templateView.destory();
        }
        if(thread != null){
            thread.quit();
        }
    }
    public void render(){
        // Clearing both flags lets each render produce a new exposure report.
        this.exposed = false;
        this.pvReported = false;
        if(adInfo != null) LogUtils.d(TAG,"---------"+adInfo.getAdTitle()+"-----"+adInfo.getAdImageUrl());
        // The template path needs both non-empty attributes and a non-empty URL. If either is
        // missing, or there is no bean, the listener gets onRenderFail with the host view.
        if(adInfo != null &&
                !TextUtils.isEmpty(adInfo.getEmarTemplateAttrs()) &&
                    !TextUtils.isEmpty(adInfo.getTemplateUrl())){
            String templateAttrs = adInfo.getEmarTemplateAttrs();
            String htmlUrl = adInfo.getTemplateUrl();
            Log.i(TAG, "render: attrs"+templateAttrs);
            // The web view is created once and reused across renders. It is added only when it has
            // no parent, because adding a view that already has a parent throws.
            if(templateView == null){
                templateView = new EmarTemlateWebView(context,templateAttrs,this);
            }
            if(templateView.getParent() == null){
                addView(templateView);
            }
            templateView.setLoadListener(new TemplateLoadListener(this));
            templateView.load(htmlUrl);
            // The custom notify callback is installed only when the bean asks for it. This must
            // come after the template view exists, since it goes through that view's JS interface.
            if(this.adInfo.isUserMyListener()){
                templateView.getEmarJavaScriptInteface().setJsNotifyCallback(new NativeExpressJsCallback(this));
            }
        }else{
            if(listener != null){
                listener.onRenderFail(expressView);
            }
        }
    }

    final void startPlayChecker(){

        // The thread is created on the first call and reused after that. Each call queues a new
        // PlayCheckTask. The thread runs one task at a time, so a queued task waits until an
        // earlier one leaves its loop.
        if(thread == null){
            thread = new HandlerThread(NativeExpressEmarView.class.getName());
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
            handler = new Handler(thread.getLooper());
            playTask = new PlayCheckTask();
        }
        handler.post(new PlayCheckTask());

    }

    class PlayCheckTask implements Runnable{
        final NativeExpressEmarView nativeView = NativeExpressEmarView.this;

        @Override
        public void run() {
            if (expressView != null) {
                Rect rect = new Rect();
                // Keep the template video paused until the view is visible while the app is in front
                while (true) {
                    // The loop breaks only when destroyed is set, or when the app is in front and
                    // the host view is visible or null. In the background, the outer test passes
                    // but the inner one fails, so the loop continues. In front but off-screen, the
                    // outer test fails. Each pass that does not break sends videoPause to template
                    // video and sleeps 500 ms.
                    if (expressView == null || expressView.getGlobalVisibleRect(rect)
                            || destroyed || !isAppInForeground(context)) {
                        if (destroyed || isAppInForeground(context)) {
                            break;
                        }
                    }
                    try {
                        Log.i(TAG, "run: videoPause");
                        if(adInfo.isTemplateVideo()){
                            templateView.executeJSFunction("javascript:"+"videoPause()");
                        }
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if(!destroyed ){
                    boolean isFront = isAppInForeground(context);
                    LogUtils.d(TAG, "PvRunnable======isFront=" + isFront + "    isDestroy=" + destroyed);
                    // pvReported makes exposure fire once per render. The report is posted to a
                    // main-looper handler, so the listener runs on the UI thread rather than this
                    // thread. Tasks that run after the report resume template video instead.
                    if (isFront && !pvReported) {
                        pvReported = true;
                        if (listener != null) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new ExposureRunnable(this));
                        }
                    } else if (isFront) {
                        Log.i(TAG, "run: videoPlay");
                        if (adInfo.isTemplateVideo()) {
                            templateView.executeJSFunction("javascript:" + "videoPlay()");
                        }
                    }
                }
            }
        }

    }

    /**
     * The app counts as in front only if a running process named after the package has
     * IMPORTANCE_FOREGROUND. A null context, service or process list gives false.
     */
    private boolean isAppInForeground(Context context) {
        if(context == null)
            return false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager == null)
            return false ;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if(appProcesses == null)
            return false ;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
