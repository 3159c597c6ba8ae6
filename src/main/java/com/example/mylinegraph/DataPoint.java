package com.example.mylinegraph;

import android.graphics.Path;
import android.graphics.Region;

/**
 * One point of a LineSeries. LineGraph stores the point's hit area (path and region) while drawing.
 */
public class DataPoint {
	private float x;
	private float y;
	private Path path;
	private Region region;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	/** The value shown for the point: its Y. */
	public float getValue() {
		return y;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}
}
