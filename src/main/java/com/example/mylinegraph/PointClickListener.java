package com.example.mylinegraph;

/** Told when a drawn point of a LineGraph is tapped, with the point's value and an offset for a popup. */
public interface PointClickListener {
	void onPointClicked(LineGraph graph, float value, float x, float y);
}
