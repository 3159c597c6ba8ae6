/*
 * Closes the dislike dialog on a tap. If a select listener is set, it then looks up the tapped
 * word through the list's adapter and passes it to that listener.
 */
package com.dranero.sspsdk.sdk;

import android.view.View;
import android.widget.AdapterView;

import com.bytedance.sdk.openadsdk.FilterWord;

class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final FilterDislikeDialog dislikeDialog;

    FilterItemClickListener(FilterDislikeDialog dislikeDialog) {
        this.dislikeDialog = dislikeDialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dislikeDialog.dismiss();
        if (dislikeDialog.selectListener != null) {
            FilterWord item = null;
            try {
                // Any failure in the lookup or cast is swallowed, and the listener then receives
                // null.
                item = (FilterWord) parent.getAdapter().getItem(position);
            } catch (Throwable ignored) {
            }

            dislikeDialog.selectListener.onItemClick(item);
        }

    }
}
