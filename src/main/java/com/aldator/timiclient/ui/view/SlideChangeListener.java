package com.aldator.timiclient.ui.view;

import android.view.View;

/**
 * Told when a {@link SlideView} row slides: state 0 closed, 2 open.
 */
public interface SlideChangeListener {
    void onSlideChanged(View slide, int slideViewState);
}
