/*
 * Receives a PieChartView selection with its data index, title, value, percentage and angle.
 */
package com.aldator.timiclient.ui.view;

public interface OnPieChartItemSelectedLinstener {

    void onPieChartItemSelected(PieChartView view, int indexInData, String title, float value, float percentage, boolean isCenterClick, float indexAngle);
}
