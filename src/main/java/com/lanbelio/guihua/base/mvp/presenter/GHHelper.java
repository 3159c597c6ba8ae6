/*
 * Holds the process-wide Application and hands out shared helpers for the rest of the app. One of
 * the with overloads must run first: it stores the Application once and initializes L, and
 * getInstance and getPicassoHelper read that stored value. The other getters forward to singletons
 * elsewhere, or return the single REST builder held here. eventPost sends an object through the
 * default EventBus by a route chosen from the calling thread. intentTo starts a new screen from
 * whichever activity the screen manager reports as current.
 */
package com.lanbelio.guihua.base.mvp.presenter;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lanbelio.guihua.base.common.log.L;
import com.lanbelio.guihua.base.common.utils.looper.SynchronousExecutor;
import com.lanbelio.guihua.base.modules.download.GHDownloadManager;
import com.lanbelio.guihua.base.modules.http.GHRestAdapter;
import com.lanbelio.guihua.base.modules.screen.GHIScreenManager;
import com.lanbelio.guihua.base.modules.screen.GHScreenManager;
import com.lanbelio.guihua.base.modules.threadpool.GHThreadPoolManager;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

public class GHHelper {

    /**
     * Set only by the first with call; volatile so that the unlocked read in the double-checked
     * test sees a fully published reference.
     */
    private static volatile Application mApplication = null;

    /**
     * One builder is shared by every caller of getGHRestBuilder, so settings one caller makes on
     * it are seen by the rest.
     */
    private static final GHRestAdapter.Builder ghRestAdapterBuilder = new GHRestAdapter.Builder();

    public static Application getInstance() {
        return mApplication;
    }

    public static void with(Application application){
        // Only the first Application passed is kept; later calls leave it unchanged but still
        // re-run L.init with the stored one.
        if (mApplication == null) {
            synchronized (GHHelper.class) {
                if (mApplication == null)
                    mApplication = application;
            }
        }
        L.init(false, mApplication);
    }

    /**
     * Same as with(Application) but passes isDebug to L.init; a later call re-runs L.init with the
     * new flag and keeps the first Application.
     */
    public static void with(Application application, boolean isDebug){
        if (mApplication == null) {
            synchronized (GHHelper.class) {
                if (mApplication == null)
                    mApplication = application;
            }
        }
        L.init(isDebug, mApplication);
    }

    public static final GHRestAdapter.Builder getGHRestBuilder(){
        return ghRestAdapterBuilder;
    }

    public static final GHIScreenManager getScreenHelper(){
        return GHScreenManager.getInstance();
    }

    public static final GHThreadPoolManager getThreadPoolHelper(){
        return GHThreadPoolManager.getIntance();
    }

    public static final SynchronousExecutor getMainLooper(){
        return SynchronousExecutor.getInstace();
    }

    public static final GHDownloadManager getDownloader(){
        return GHDownloadManager.getInstance();
    }

    /**
     * Builds on the stored Application, so with must have been called first.
     */
    public static final Picasso getPicassoHelper(){
        return Picasso.with(mApplication);
    }

    /**
     * On the main thread the object goes straight to EventBus.getDefault().post. From any other thread that
     * call is wrapped in a Runnable for the getMainLooper() executor.
     */
    public static void eventPost(final Object object){
        if(Looper.getMainLooper().getThread() != Thread.currentThread()){
            getMainLooper().execute(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(object);
                }
            });
        }else{
            EventBus.getDefault().post(object);
        }
    }

    public static final void intentTo(Class<?> clz){
        // Does nothing when the screen manager reports no current activity, so a call made with no
        // activity on screen is silently dropped.
        if(getScreenHelper() != null && getScreenHelper().currentActivity() != null){
            Intent intent = new Intent();
            intent.setClass(getScreenHelper().currentActivity(), clz);
            getScreenHelper().currentActivity().startActivity(intent);
        }
    }

    /**
     * Same as intentTo(Class), with the bundle's extras added to the intent.
     */
    public static final void intentTo(Class<?> clz, Bundle bundle){
        if(getScreenHelper() != null && getScreenHelper().currentActivity() != null){
            Intent intent = new Intent();
            intent.setClass(getScreenHelper().currentActivity(), clz);
            intent.putExtras(bundle);
            getScreenHelper().currentActivity().startActivity(intent);
        }
    }

    /**
     * The result is delivered to the current activity's onActivityResult with this requestCode.
     */
    public static final void intentTo(Class<?> clz, int requestCode){
        if(getScreenHelper() != null && getScreenHelper().currentActivity() != null){
            Intent intent = new Intent();
            intent.setClass(getScreenHelper().currentActivity(), clz);
            getScreenHelper().currentActivity().startActivityForResult(intent, requestCode);
        }
    }

    public static final void intentTo(Class<?> clz, Bundle bundle, int requestCode){
        if(getScreenHelper() != null && getScreenHelper().currentActivity() != null){
            Intent intent = new Intent();
            intent.setClass(getScreenHelper().currentActivity(), clz);
            intent.putExtras(bundle);
            getScreenHelper().currentActivity().startActivityForResult(intent, requestCode);
        }
    }

}
