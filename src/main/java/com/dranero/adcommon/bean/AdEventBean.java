/*
 * Plain holder of one click's eight touch coordinates, each set and read through its own accessor
 * pair; every value is 0 until it is set.
 */
package com.dranero.adcommon.bean;

/** Touch points of a click: down and up, on screen (Dx..Uy) and in the view (ViewDx..ViewUy). */
public class AdEventBean {
	/**
	 * Stored as given, with no range check; the last four hold the same two touches as the first
	 * four, in the view's space.
	 */
	private float dx, dy, ux, uy, viewDx, viewDy, viewUx, viewUy;

	public float getDx() {
		return dx;
	}
	public void setDx(float dx) {
		this.dx = dx;
	}
	public float getDy() {
		return dy;
	}
	public void setDy(float dy) {
		this.dy = dy;
	}
	public float getUx() {
		return ux;
	}
	public void setUx(float ux) {
		this.ux = ux;
	}
	public float getUy() {
		return uy;
	}
	public void setUy(float uy) {
		this.uy = uy;
	}
	public float getViewDx() {
		return viewDx;
	}
	public void setViewDx(float viewDx) {
		this.viewDx = viewDx;
	}
	public float getViewDy() {
		return viewDy;
	}
	public void setViewDy(float viewDy) {
		this.viewDy = viewDy;
	}
	public float getViewUx() {
		return viewUx;
	}
	public void setViewUx(float viewUx) {
		this.viewUx = viewUx;
	}
	public float getViewUy() {
		return viewUy;
	}
	public void setViewUy(float viewUy) {
		this.viewUy = viewUy;
	}
}
