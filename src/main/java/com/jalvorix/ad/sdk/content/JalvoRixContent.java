/*
 * Runs one content request for a ContentConfiguration and turns the reply into JalvoRixContentItem
 * objects for a listener. load passes the configuration to AdApi.requestWinaContent. On success,
 * each feed entry can yield a news, image and video item, in that order, followed by all ad items;
 * the list is then given to ItemReporter.wrap with an AdEventLogger before delivery. Failures pass
 * the code and message through unchanged. The listener is read only when a callback fires, so with
 * none set the result is dropped.
 */
package com.jalvorix.ad.sdk.content;

import android.content.Context;

import com.jalvorix.ad.sdk.api.APICallback;
import com.jalvorix.ad.sdk.api.AdApi;
import com.jalvorix.ad.sdk.api.bean.wina.content.WAdItem;
import com.jalvorix.ad.sdk.api.bean.wina.content.WContentData;
import com.jalvorix.ad.sdk.api.bean.wina.content.WContentItem;
import com.jalvorix.ad.sdk.log.AdEventLogger;
import com.jalvorix.ad.sdk.log.report.ItemReporter;
import com.jalvorix.ad.sdk.third.wina.item.WinaAdItem;
import com.jalvorix.ad.sdk.third.wina.item.WinaImageItem;
import com.jalvorix.ad.sdk.third.wina.item.WinaNewsItem;
import com.jalvorix.ad.sdk.third.wina.item.WinaVideoItem;
import com.jalvorix.ad.sdk.util.CollectionUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JalvoRixContent {
    private Context context;
    private ContentConfiguration configuration;

    public JalvoRixContent(Context context, ContentConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    public Context getContext() {
        return context;
    }

    public ContentConfiguration getConfiguration() {
        return configuration;
    }

    private JalvoRixContentListener listener;
    public void setListener(JalvoRixContentListener listener) {
        this.listener = listener;
    }

    /**
     * Arrays.asList on one string gives a one-element list. A null channel id gives a list holding
     * a single null, not an empty list.
     */
    public void load() {
        AdApi.requestWinaContent(
                getContext(),
                configuration.getCodeId(),
                configuration.getContentType(),
                configuration.getPageSize(),
                Arrays.asList(configuration.getChannelIds()),
                configuration.getListScene(),
                new APICallback<WContentData>() {
            @Override
            public void onSuccess(WContentData data) {
                List<JalvoRixContentItem> list = new ArrayList<>();

                // A reply with no data still reaches the listener, as an empty list.
                if (data.getData() != null) {
                    // 解析 feed 流中的数据
                    if (!CollectionUtils2.isEmpty(data.getData().getItems())) {
                        for (WContentItem item : data.getData().getItems()) {
                            // The three checks are independent. One feed entry carrying news,
                            // image and video yields three items, and an entry carrying none
                            // yields nothing.
                            if (item.getNews() != null) {
                                list.add(new WinaNewsItem(getContext(), item.getNews()));
                            }
                            if (item.getImage() != null) {
                                list.add(new WinaImageItem(getContext(), item.getImage()));
                            }
                            if (item.getVideo() != null) {
                                list.add(new WinaVideoItem(getContext(), item.getVideo()));
                            }
                        }
                    }

                    // 解析 ad 数据
                    if (!CollectionUtils2.isEmpty(data.getData().getAds())) {
                        // Ads are appended after all feed items, not interleaved with them.
                        for (WAdItem adItem : data.getData().getAds()) {
                            list.add(new WinaAdItem(getContext(), adItem));
                        }
                    }
                }

                if (listener != null) {
                    // The listener receives whatever ItemReporter.wrap returns for this list. The
                    // wrapper is paired with a logger built from the configured code id and the
                    // constant 2.
                    listener.onLoad(ItemReporter.wrap(new AdEventLogger(getContext(), getConfiguration().getCodeId(), 2), list));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }
}
