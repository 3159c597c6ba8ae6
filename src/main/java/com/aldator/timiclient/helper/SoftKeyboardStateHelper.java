/*
 * Watches the global layout passes of a root view and infers whether the soft keyboard is shown by
 * comparing the root view's full height with the window's visible frame. The constructor registers
 * the helper on the view tree observer, and each layout recomputes the gap. Listeners added with
 * addListener hear only about changes between the open and closed states tracked in keyboardOpen.
 */
package com.aldator.timiclient.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Monitors the view tree to determine if the soft keyboard is currently displayed or hidden.
 * To monitor state, register a {@link SoftKeyboardStateListener} by
 * calling {@link #addListener(SoftKeyboardStateListener)}
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Allows monitoring of the on-screen soft keyboard state.
     */
    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    public final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    public final View rootView;
    /**
     * Last reported state. Only a change of it triggers notifications, so repeated layouts with
     * the keyboard up fire no extra events.
     */
    public boolean keyboardOpen;

    public SoftKeyboardStateHelper(final View rootView) {
        this(rootView, false);
    }

    public SoftKeyboardStateHelper(final View rootView, final boolean isKeyboardOpen) {
        this.rootView = rootView;
        this.keyboardOpen = isKeyboardOpen;

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(final SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public final void notifyKeyboardClosed() {
        for (final SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public final void notifyKeyboardOpened(final int estimatedKeyboardHeight) {
        for (final SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(estimatedKeyboardHeight);
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Example: a root height of 2000 and a visible frame from top 0 to bottom 1100 give
        // heightDiff 900, which exceeds 400 and reports opened(900).
        final int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);

        // A gap of exactly 400 matches neither branch, so the state is kept.
        if (!keyboardOpen && heightDiff > 400) {
            keyboardOpen = true;
            notifyKeyboardOpened(heightDiff);
        } else if (keyboardOpen && heightDiff < 400) {
            keyboardOpen = false;
            notifyKeyboardClosed();
        }
    }
}
