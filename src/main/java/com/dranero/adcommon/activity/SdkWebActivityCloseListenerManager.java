/*
 * A process-wide singleton holds the single close listener that SdkWebActivity calls before it
 * finishes. Callers set the listener, and destory clears it.
 */
package com.dranero.adcommon.activity;

public class SdkWebActivityCloseListenerManager {
    
    public static volatile SdkWebActivityCloseListenerManager instance;
    
    /**
     * Holds one listener at a time, so setting a new one replaces the old one.
     */
    private SdkWebActivityCloseLinster sdkWebActivityCloseLinster;
    
    public static SdkWebActivityCloseListenerManager getInstance(){
        // Double-checked locking: the lock is taken only while the instance is still null, and
        // volatile makes a fully built instance visible to other threads.
        if(instance == null){
            synchronized(SdkWebActivityCloseListenerManager.class){
                if(instance == null){
                    instance = new SdkWebActivityCloseListenerManager();
                }
            }
        }
        return instance;
    }
    
    private SdkWebActivityCloseListenerManager(){
        
    }

    /**
     * 获取当前回调操作事件<br/>
     */
    public SdkWebActivityCloseLinster getSdkWebActivityCloseLinster(){
        return sdkWebActivityCloseLinster;
    }

    /**
     * 设置详情页回调操作事件<br/>
     * @param sdkWebActivityCloseLinster
     */
    public void setSdkWebActivityCloseLinster(SdkWebActivityCloseLinster sdkWebActivityCloseLinster){
        this.sdkWebActivityCloseLinster = sdkWebActivityCloseLinster;
    }
    
    /**
     * 销毁管理器，解除对象引用<br/>
     * 
     */
    public void destory(){
        // Until a listener is set again, closing the page notifies no one.
        sdkWebActivityCloseLinster = null;
    }

}
