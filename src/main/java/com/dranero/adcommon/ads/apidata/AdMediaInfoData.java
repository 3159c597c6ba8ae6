package com.dranero.adcommon.ads.apidata;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.dranero.adcommon.callback.VideoMediaListener;

/**
 * 视频回调
 */

public interface AdMediaInfoData {
    /**
     * Binds playback to a single view together with the activity that hosts it.
     */
    void bindView(View link, Activity activity);
    void setLooper(boolean isLooper);

    void setVolumeOn(boolean isVolumeOn);

    /**
     * 视频开始播放
     */
    void start();

    /**
     * 视频播放暂停
     */
    void pause();

    /**
     * 视频播放恢复
     */
    void resume();

    /**
     * 视频资源回收
     */
    void release();

    /**
     * 视频滚动播放
     * @param parentPosition 视频所在的view位置
     * @param position 视频所在view位置
     */
    void onScroll(int parentPosition, View position);


    /**
     * 视频是否正在播放
     */
    boolean isPlaying();

    /**
     * 获取视频播放总时长
     */
    long getDuration();

    /**
     * 获取视频播放的当前时间数值
     */
    long getCurrentPosition();



    /**
     * Android横竖屏切换时监听
     * @param newConfig 当前横竖屏数据
     */
     void onConfigurationChanged(Configuration newConfig);


    /**
     * 视频是全屏，手机按回键，
     * @return false 关闭activity ， true 不关闭
     */
    boolean onBackPress();


    /**
     * 视频是否已经加载
     * @return true 视频已加载， false 视频没有加载
     */
    boolean isVideoLoaded();

    /**
     * 设置视频监听
     * @param videoMediaListener 自己实现的视频播放监听
     */
    void setMediaListener(VideoMediaListener videoMediaListener);

    /**
     * A ViewGroup argument resolves to this overload rather than the View one, because ViewGroup
     * is the more specific type.
     */
    void bindView(ViewGroup viewGroup, Activity activity);
}
