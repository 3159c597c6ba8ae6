/*
 * Declares chained setters for a number and a duration, each returning RiseNumberTextView, plus
 * start and an end-callback setter.
 */
package com.aldator.timiclient.ui.view;

public interface RiseNumberBase {
    RiseNumberTextView withNumber(float number);
    RiseNumberTextView withNumber(int number);
    RiseNumberTextView setDuration(long duration);
    void start();
    void setOnEnd(RiseNumberTextView.EndListener callback);
}
