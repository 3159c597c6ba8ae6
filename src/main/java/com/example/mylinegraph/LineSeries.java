/*
 * Holds a line's points in the order they were added and its colour, which defaults to opaque
 * black.
 */
package com.example.mylinegraph;

import java.util.ArrayList;

/** One line of a LineGraph: its points in order and its colour. */
public class LineSeries {
	private final ArrayList<DataPoint> points = new ArrayList<DataPoint>();
	private int color = 0xFF000000;
	private boolean showPoints = true;

	public void addPoint(DataPoint point) {
		points.add(point);
	}

	/**
	 * Returns the live list, not a copy, so points added or removed through it change the series
	 * itself.
	 */
	public ArrayList<DataPoint> getPoints() {
		return points;
	}

	public DataPoint getPoint(int index) {
		return points.get(index);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isShowingPoints() {
		return showPoints;
	}
}
