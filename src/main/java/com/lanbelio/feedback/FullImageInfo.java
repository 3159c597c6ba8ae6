/*
 * Mutable carrier describing a picture to show at full size: one of three source fields plus the
 * size and position of the thumbnail it grows from. It is Serializable so it can be put into an
 * Intent or Bundle. Nothing here checks that a source is set or picks between them; that choice is
 * left to the code that reads it.
 */
package com.lanbelio.feedback;

import java.io.Serializable;

/**
 * 大图信息: 图片来源 (本地路径, 网址或 Base64 正文) 与缩略图在屏幕上的位置和大小
 */
public class FullImageInfo implements Serializable {
    /**
     * content, imageUrl and mediaLocalPath are independent and may all be null at once.
     */
    private String content;
    private String imageUrl;
    private String mediaLocalPath;
    /**
     * The int size and position fields read 0 until their setters are called.
     */
    private int width;
    private int height;
    private int locationX;
    private int locationY;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMediaLocalPath() {
        return mediaLocalPath;
    }

    public void setMediaLocalPath(String mediaLocalPath) {
        this.mediaLocalPath = mediaLocalPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLocationX() {
        return locationX;
    }

    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }
}
