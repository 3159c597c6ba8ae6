package app.ads;

import android.app.Activity;

import app.net.callback.EmptyResultSubscriber;
import app.network.TimiApiClient;
import com.aldator.timiclient.network.model.ResponseAd;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class AdManager {
    public static AdManager instance = null;

    public List<ResponseAd> ads;

    public static AdManager getInstance() {
        if(instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    public ResponseAd getLatestAd(int location) {
        List<ResponseAd> container = getAdsByLocation(location);
        if(container == null || container.size() <= 0) {
            return null;
        }

        ResponseAd ad = container.get(0);
        for(int i = 0;i < container.size();i ++) {
            ResponseAd item = container.get(i);
            if(item.id > ad.id) {
                ad = item;
            }
        }

        return ad;
    }

    public List<ResponseAd> getAdsByLocation(int location) {
        List<ResponseAd> container = new ArrayList<>();
        if (ads == null || ads.size() <= 0) {
            return container;
        }

        for(ResponseAd ad : ads) {
            if (location == ad.location) {
                container.add(ad);
            }
        }

        return container;
    }

    public void loadAdsByLocation(int location, AdListener listener) {
        final int location2 = location;
        final AdListener listener2 = listener;
        final List<ResponseAd> result = new ArrayList<>();
        if (ads != null && ads.size() > 0) {
            for (ResponseAd ad : ads) {
                if (location == ad.location) {
                    result.add(ad);
                }
            }

            if (listener2 != null) {
                listener2.onAdsLoaded(result);
            }
        } else {
            fetchAds().subscribe(new EmptyResultSubscriber<List<ResponseAd>>() {
                @Override
                public void onSuccess(List<ResponseAd> ads) {
                    if (ads == null || ads.size() <= 0) {
                        return;
                    }

                    AdManager.this.setAds(ads);

                    for (ResponseAd ad : ads) {
                        if (location2 == ad.location) {
                            result.add(ad);
                        }
                    }

                    if (listener2 != null) {
                        listener2.onAdsLoaded(result);
                    }

                }
            });
        }
    }

    public ResponseAd getFirstAd(int location) {
        if (ads != null && ads.size() > 0) {
            for (ResponseAd ad : ads) {
                if (location == ad.location) {
                    return ad;
                }
            }
        }

        return null;
    }

    public void loadFirstAd(int location, AdListener listener) {
        final int location2 = location;
        final AdListener listener2 = listener;
        if (ads != null && ads.size() > 0) {
            for (ResponseAd ad : ads) {
                if (location == ad.location) {
                    if (listener2 != null) {
                        listener2.onAdSelected(ad);
                    }
                    break;
                }
            }
        } else {
            fetchAds().subscribe(new EmptyResultSubscriber<List<ResponseAd>>() {
                @Override
                public void onSuccess(List<ResponseAd> ads) {
                    if (ads == null || ads.size() <= 0) {
                        return;
                    }

                    AdManager.this.setAds(ads);

                    for (ResponseAd ad : AdManager.this.ads) {
                        if (location2 == ad.location) {
                            if (listener2 != null) {
                                listener2.onAdSelected(ad);
                            }
                            break;
                        }
                    }

                }
            });
        }
    }

    public void loadLatestAd(int location, AdListener listener) {
        final int location2 = location;
        final AdListener listener2 = listener;
        if (ads != null && ads.size() > 0) {
            if (listener2 != null) {
                listener2.onAdSelected(getLatestAd(location));
            }
        } else {
            fetchAds().subscribe(new EmptyResultSubscriber<List<ResponseAd>>() {
                @Override
                public void onSuccess(List<ResponseAd> ads) {
                    if (ads == null || ads.size() <= 0) {
                        return;
                    }

                    AdManager.this.setAds(ads);

                    if (listener2 != null) {
                        listener2.onAdSelected(getLatestAd(location2));
                    }
                }
            });
        }
    }

    public Observable<List<ResponseAd>> fetchAds() {
        long userId = UserSession.getInstance().getId2();
        return TimiApiClient.getInstance().getAds(userId);
    }

    public void setAds(List<ResponseAd> ads) {
        this.ads = ads;
    }

    public void showStartupAd(Activity activity) {
        if (UserSession.getInstance().isBound()) {
            return;
        }

        AdListener listener = new AdDialog(this, activity);
        loadAdsByLocation(4, listener);
    }

    public static abstract class AdListener {
        public void onAdsLoaded(List<ResponseAd> ads) {}

        public void onAdSelected(ResponseAd ad) {}
    }
}
