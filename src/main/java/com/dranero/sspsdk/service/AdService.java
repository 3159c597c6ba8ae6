/*
 * Polls for a push ad in a started service and posts it as a notification. onStartCommand takes
 * the push id from SspSdkManager and builds an SdkNativeAd, and scheduleAdRequest starts an
 * AdPollTask worker when the config gives a positive interval. A loaded ad passes through
 * onAdLoaded into adInfo and on to IconLoadHandler, whose image callback calls showNotification. A
 * tap broadcasts the instance token and the ad's hash code back to AdReceiver, which finds the ad
 * in postedAds and reports the click on a worker thread.
 */
package com.dranero.sspsdk.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.utils.JavaThreadUtils;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.R;
import com.dranero.sspsdk.ads.SdkNativeAd;
import com.dranero.sspsdk.bean.AdNativeInfoBean;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("WeakerAccess")
public class AdService extends Service {

    /**
     * Bound to the main looper, so the icon load and notification post that follow onAdLoaded
     * start on the main thread.
     */
    private Handler handler = new IconLoadHandler(this, Looper.getMainLooper());

    public class AdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents built by an earlier service instance carry a different random token and are
            // ignored.
            if (intent != null && pushToken.equals(intent.getStringExtra(EXTRA_PUSH_TOKEN))) {
                // The tapped notification names its own ad, which may be older than adInfo.
                reportClick(postedAds.get(intent.getIntExtra(EXTRA_AD_ID, 0)));
            }
        }
    }

    private static final String EXTRA_PUSH_TOKEN = "push_token";
    private static final String EXTRA_AD_ID = "ad_id";
    /**
     * The ads whose notifications are posted, by notification id.
     */
    private final SparseArray<AdNativeAdInfoImp> postedAds = new SparseArray<>();
    private final String pushToken = UUID.randomUUID().toString();
    private final String tag = "AdService";
    private AdReceiver receiver;
    volatile SdkNativeAd nativeAd;
    volatile String pushAdId;
    volatile int pushRequestTime;
    volatile boolean pollingStarted = false;
    /**
     * The poll worker started last. An older worker stops when it wakes.
     */
    volatile AdPollTask pollTask;
    /**
     * The latest loaded ad; the notification code reads it at the time it runs, so it describes
     * whichever ad loaded last.
     */
    AdNativeAdInfoImp adInfo;

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pushAdId = SspSdkManager.getInstance().getAdPushId();
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent.action.push.ad");
        receiver = new AdReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the worker's loop at its next check, after the sleep and load it is already in.
        pollingStarted = false;
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An unchanged id with polling on keeps the running worker. Otherwise nativeAd is dropped
        // and the flag cleared, so a new SdkNativeAd is built below and a fresh worker started.
        // The old worker returns when it wakes, because pollTask no longer points to it.
        if (StringUtils.isEmpty(pushAdId)) {
            pushAdId = SspSdkManager.getInstance().getAdPushId();
        } else {
            if (pushAdId.equals(SspSdkManager.getInstance().getAdPushId())) {
                if (pollingStarted) {
                    return super.onStartCommand(intent, flags, startId);
                } else {
                    pushAdId = SspSdkManager.getInstance().getAdPushId();
                    nativeAd = null;
                    pollingStarted = false;
                }
            } else {
                pushAdId = SspSdkManager.getInstance().getAdPushId();
                nativeAd = null;
                pollingStarted = false;
            }
        }
        // With no push id there is nothing to poll, so the service stops.
        if (StringUtils.isEmpty(pushAdId)) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        if (nativeAd == null) {
            nativeAd = new SdkNativeAd(this, pushAdId);
            nativeAd.setAdListener(new ServiceAdListener(this));
        }
        scheduleAdRequest();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * The ad's hash code serves as the notification id, the postedAds key and the intent's ad id,
     * which lets AdReceiver map a tap back to its ad. An ad with an equal hash code replaces the
     * earlier notification and entry.
     */
    final void showNotification(Bitmap icon) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (null != manager) {
            Notification notification = buildNotification(icon);
            int id = adInfo.hashCode();
            postedAds.put(id, adInfo);
            manager.notify(id, notification);
        }
    }

    /**
     * A null config changes nothing, so no worker starts. An interval of 30 makes the worker's
     * first load come 30 minutes later, and zero or less turns polling off.
     */
    private synchronized void scheduleAdRequest() {
        AdPlaceConfigBean placeConfig = nativeAd.getAdPlaceConfig();
        if (placeConfig != null) {
            pushRequestTime = placeConfig.getPushAdRequestTime();
            if (pushRequestTime > 0) {
                if (!pollingStarted) {
                    pollingStarted = true;
                    startPolling();
                }
            } else {
                pollingStarted = false;
            }
        }
    }

    private void startPolling() {
        pollTask = new AdPollTask(this);
        JavaThreadUtils.runWorkThread(pollTask);
    }

    private void reportClick(AdNativeAdInfoImp ad) {
        JavaThreadUtils.runWorkThread(new ClickTask(ad));
    }

    /**
     * Only the first ad is kept; the handler message starts its icon load on the main thread.
     */
    void onAdLoaded(List<AdNativeInfoBean> adList) {
        adInfo = adList.get(0);
        handler.sendEmptyMessage(0);
    }

    private Notification buildNotification(Bitmap icon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(adInfo.getAdTitle())
                .setContentText(adInfo.getAdDescription())
                .setContentIntent(createContentIntent(16))
                .setTicker(adInfo.getAdTitle())
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.sdk_message);

        Notification build = builder.build();
        build.flags |= Notification.FLAG_AUTO_CANCEL;
        return build;
    }

    private PendingIntent createContentIntent(int flags) {
        // Intent matching ignores extras, so the per-ad request code keeps each ad's PendingIntent
        // from replacing another's.
        return PendingIntent.getBroadcast(this, adInfo.hashCode(), createPushIntent(), flags);
    }

    public Intent createPushIntent() {
        Intent intent = new Intent();
        intent.setAction("intent.action.push.ad");
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_PUSH_TOKEN, pushToken);
        intent.putExtra(EXTRA_AD_ID, adInfo.hashCode());
        return intent;
    }

}
