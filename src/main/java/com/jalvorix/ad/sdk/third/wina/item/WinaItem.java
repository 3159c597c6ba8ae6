/*
 * Turns one feed entry into a feed row by reading its title, description, images and duration. A
 * click opens the entry's url in whatever app can view it. Subclasses only supply the content
 * type: 1 for an ad, 2 for an image set, 3 for news, 4 for a video.
 */
package com.jalvorix.ad.sdk.third.wina.item;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalvorix.ad.sdk.api.bean.wina.content.WContentItem;
import com.jalvorix.ad.sdk.content.JalvoRixContentItem;

import java.util.ArrayList;
import java.util.List;

/** A feed row made from a feed entry; a click opens the entry's link. */
abstract class WinaItem implements JalvoRixContentItem {
    private final Context context;
    private final WContentItem.Entry entry;

    WinaItem(Context context, WContentItem.Entry entry) {
        this.context = context;
        this.entry = entry;
    }

    @Override
    public String getTitle() {
        return entry.getTitle();
    }

    @Override
    public String getDescription() {
        return entry.getDesc();
    }

    @Override
    public List<String> getImageUrls() {
        // A null image list becomes a fresh empty list, so callers can iterate without a null
        // check.
        return entry.getImages() == null ? new ArrayList<String>() : entry.getImages();
    }

    @Override
    public long getDurationInSecond() {
        return entry.getDuration();
    }

    @Override
    public void handleClick(View itemView) {
        // An entry with no url makes the click do nothing.
        if (entry.getUrl() == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.getUrl()));
        // The context need not be an Activity, and starting an activity from a non-Activity
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app can view the url, starting the activity throws; the click is then
        // silently dropped.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // nothing opens it
        }
    }
}
