/*
 * Describes one row of loaded content: the text, image URLs and duration the adapter shows, the
 * type code that picks its row layout, and its own click handling.
 */
package com.jalvorix.ad.sdk.content;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.List;

public interface JalvoRixContentItem {
    int getContentType();
    String getTitle();
    String getDescription();
    List<String> getImageUrls();
    long getDurationInSecond();
    void handleClick(@NonNull View itemView);
}
