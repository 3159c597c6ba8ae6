/*
 * Immutable width and height pair for an ad, where FULL_WIDTH (-1) and AUTO_HEIGHT (-2) are
 * special size values.
 */
package com.dranero.sspsdk.bean;

public class EAdSize {

  public static final int FULL_WIDTH = -1;
  public static final int AUTO_HEIGHT = -2;

  private int width;
  private int height;

  public EAdSize(int width, int height) {
    this.height = height;
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }
}
