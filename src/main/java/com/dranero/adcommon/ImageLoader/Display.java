/*
 * Carries one image request: the target view held through a weak reference so a pending load does
 * not keep it alive, the source URL, an optional size that is 0 when unset, whether FileUtils
 * marks the URL as a GIF, and a disk-cache key made lazily from the URL.
 */
package com.dranero.adcommon.ImageLoader;

import android.view.View;

import com.dranero.adcommon.utils.FileUtils;
import com.dranero.adcommon.utils.SecurityUtils;

import java.lang.ref.WeakReference;

public class Display {
    private String diskKey;
    private WeakReference<View> viewRef;
    private String imageUrl;
    private int width;
    private int height;
    private boolean isGif;
    public Display(View view, String url){
        this(view, url, 0, 0);
    }
    public Display(View view, String url, int width, int height){
        this.viewRef = new WeakReference<>(view);
        this.imageUrl = url;
        this.width = width;
        this.height = height;
        this.isGif = FileUtils.isGifView(url);
    }
    public View getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Computed on the first call from the URL's MD5 digest and reused afterwards; ImageLoader uses
     * it as the disk-cache entry name.
     */
    public String getDiskKey() {
        if(diskKey == null){
            diskKey = SecurityUtils.MD5(imageUrl);
        }
        return diskKey;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
    public boolean isGif(){
        return isGif;
    }
}
