/*
 * Builds a new list in which each feed item is wrapped. Each wrapper hands every getter straight
 * to its item, but reports a click through the logger before the item handles it. The input list
 * is not changed.
 */
package com.jalvorix.ad.sdk.log.report;

import android.view.View;

import com.jalvorix.ad.sdk.content.JalvoRixContentItem;
import com.jalvorix.ad.sdk.log.AdEventLogger;

import java.util.ArrayList;
import java.util.List;

/** Wraps feed items so that a click on one is reported through the logger before it is handled. */
public class ItemReporter {
    /**
     * items must not be null, because the for-each loop dereferences it; an empty list gives an
     * empty result.
     */
    public static List<JalvoRixContentItem> wrap(final AdEventLogger logger, List<JalvoRixContentItem> items) {
        List<JalvoRixContentItem> wrapped = new ArrayList<JalvoRixContentItem>();
        for (final JalvoRixContentItem item : items) {
            wrapped.add(new JalvoRixContentItem() {
                @Override
                public int getContentType() {
                    return item.getContentType();
                }

                @Override
                public String getTitle() {
                    return item.getTitle();
                }

                @Override
                public String getDescription() {
                    return item.getDescription();
                }

                @Override
                public List<String> getImageUrls() {
                    return item.getImageUrls();
                }

                @Override
                public long getDurationInSecond() {
                    return item.getDurationInSecond();
                }

                @Override
                public void handleClick(View itemView) {
                    // The log comes first, so the click is counted even when the item's own
                    // handling fails or does nothing.
                    logger.logClick();
                    item.handleClick(itemView);
                }
            });
        }
        return wrapped;
    }
}
