/*
 * Declares one callback, onSelect, with no arguments or result.
 */
package com.aldator.timiclient.listener;

public interface PageListener {
    void onSelect();
}
