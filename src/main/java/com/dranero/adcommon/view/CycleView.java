/*
 * Shows a list of native ads as an auto-advancing ViewPager carousel, with an ad mark and an
 * optional caption on each page. Callers set the ads, and optionally the config and play time,
 * then call startPlay, which attaches the adapter and, for more than one ad, queues the first
 * advance on AdImageHandler. Each advance selects the next page, and onPageSelected then queues
 * the following one, so the loop runs through the handler queue; dragging or stopPlay clears
 * pending advances. Page views are built once per position and cached, and show and click events
 * are passed on to each ad object.
 */
package com.dranero.adcommon.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranero.adcommon.ImageLoader.ImageLoader;
import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.log.LogUtils;
import com.dranero.adcommon.sdk.SspSdkManager;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.adcommon.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CycleView extends LinearLayout {
    private Context mContext;
    private ViewPager viewPager;
    private CycleViewPageAdapter adapter;
    private AdImageHandler handler;
    private AdPlaceConfigBean adPlaceConfigBean;
    /**
     * Delay in milliseconds before each automatic advance, counted from start, from each page
     * selection and from resuming.
     */
    private int adPlayTime = 3 * 1000;
    private final String TAG = getClass().getSimpleName();

    // 点击监听器
    private CycleViewClickListener cycleViewClickListener;
    /**
     * The listener is called after the ad's own click handling, with the clicked page's root view;
     * if it is null, no callback is made.
     */
    public void setOnCycleViewClickListener( CycleViewClickListener cycleViewClickListener) {
        this.cycleViewClickListener = cycleViewClickListener;
    }
    public CycleView(Context mContext) {
        super(mContext);
        init(mContext);
    }


    /** 初始化view界面 */
    private void init(Context context) {
        this.mContext = context;
        viewPager = new ViewPager(mContext);
        // The context must be an Activity because it is cast here; the handler holds it weakly, so
        // queued messages do not keep it alive and can see that it is gone.
        handler = new AdImageHandler(new WeakReference<Activity>((Activity) mContext), viewPager);
        viewPager.setOnPageChangeListener(new CycleViewPageChangeListener());
        this.addView(viewPager);
    }

    /** 广告数据 */
    public void setAds(List<AdNativeAdInfoImp> ads) {
        // Only the first list is used: once an adapter exists, later calls are ignored, so the ads
        // of this view cannot be replaced.
        if (adapter == null) {
            adapter = new CycleViewPageAdapter(ads);
        }
    }

    /** 广告配置 */
    public void setAdPlaceConfigBean(AdPlaceConfigBean adPlaceConfigBean){
        this.adPlaceConfigBean = adPlaceConfigBean;
    }

    /**
     * 设置广告播放时间
     * @param playTime 小于等于零表示使用默认值
     */
    public void setPlayTime(int playTime){
        // Positive values are taken as milliseconds; otherwise the default of 3000 ms is used.
        adPlayTime = playTime <= 0 ? 3 * 1000 : playTime;
    }

    /** 开始播放 */
    public void startPlay() {
        // Nothing happens until setAds has been called.
        if (viewPager == null || adapter == null) {
            return;
        } else {
            viewPager.setAdapter(adapter);

            // A single ad never rotates; with two or more, this first advance carries arg1 0, so
            // it moves to page 1 after adPlayTime.
            if(adapter.getCount() > 1){
                handler.sendEmptyMessageDelayed(AdImageHandler.MSG_UPDATE_IMAGE, adPlayTime);
            }
        }
    }

    /** 停止播放 */
    public void stopPlay() {
        if (handler != null) {
            // Handling any message first removes queued advances, so this otherwise empty message
            // pauses the rotation until a page selection queues a new advance.
            handler.sendEmptyMessage(AdImageHandler.MSG_KEEP_SILENT);
        }
    }

    //处理定时任务
    private class AdImageHandler extends Handler {
        /**
         * Page index computed by the most recent advance.
         */
        private int currentItem = 0;
        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;

        private WeakReference<Activity> weakReference;
        private ViewPager viewPager;

        protected AdImageHandler(WeakReference<Activity> wk, ViewPager viewPager) {
            weakReference = wk;
            this.viewPager = viewPager;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = weakReference.get();
            if (activity == null) {
                //Activity已经回收，无需再处理UI了
                return;
            }
            // isDestroyed exists only from API 17, so older versions rely on the weak reference
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                //Activity已经结束，无需再处理UI了
                return;
            }
            //检查消息队列并移除未发送的刷新消息
            if (hasMessages(MSG_UPDATE_IMAGE)) {
                // Because this runs for every message, at most the advance queued by the next page
                // selection survives, and repeated selections do not stack timers.
                synchronized (this){
                    LogUtils.d(TAG,"存在刷新消息，将要移除本次刷新");
                    removeMessages(MSG_UPDATE_IMAGE);
                }

            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // arg1 holds the page that was current when the advance was queued, and the
                    // next page wraps around; for example, with 3 ads, arg1 2 gives 3, which
                    // equals the count, so page 0 is shown.
                    currentItem = msg.arg1;
                    currentItem++;
                    if (currentItem == adapter.getCount()) {//最后一个后显示第一个
                        currentItem = 0;
                    }
                    // Selecting the page triggers onPageSelected, which queues the next advance
                    // and keeps the loop going.
                    viewPager.setCurrentItem(currentItem);
                    break;
                case MSG_KEEP_SILENT:
                   //只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    LogUtils.d(TAG,"hander中收到MSG_UPDATE_IMAGE，准备回复轮播");
                    // Resumes with an advance whose arg1 is 0, so it moves to page 1 whatever the
                    // current page is.
                    sendEmptyMessageDelayed(AdImageHandler.MSG_UPDATE_IMAGE, adPlayTime);
                    break;

            }
        }
    }


    /** 设置页面滑动事件监听器 */
    private class CycleViewPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (handler != null) {
                // Each selection, whether automatic or from a swipe, queues one advance that
                // carries the selected position.
                handler.sendMessageDelayed(Message.obtain(handler, AdImageHandler.MSG_UPDATE_IMAGE, position, 0),adPlayTime);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // A drag clears pending advances; idle queues one again if none is pending.
                case ViewPager.SCROLL_STATE_IDLE:
                    if (adapter.getCount() > 1 && !handler.hasMessages(AdImageHandler.MSG_UPDATE_IMAGE)) {
                        // Continues the rotation from the page the user settled on.
                        handler.sendMessageDelayed(Message.obtain(handler, AdImageHandler.MSG_UPDATE_IMAGE, viewPager.getCurrentItem(), 0), adPlayTime);
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动，开始播放下一张时
                    // The pause takes effect when it is handled, and it removes advances that were
                    // queued before the drag.
                    handler.sendEmptyMessage(AdImageHandler.MSG_KEEP_SILENT);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 图片已经成功播放，轮播停止，准备下一次播放
                    try {
                        // Reports a view of the ad at the current item; getValue returns null
                        // outside the range, and the exception that follows is caught and logged.
                        AdNativeAdInfoImp infoBean =  adapter.getValue(viewPager.getCurrentItem());
                        infoBean.dealViewShow();
                    } catch (Exception e) {
                        LogUtils.e(TAG,"onPageScrollStateChanged方法中e="+e);
                    }
                    break;
            }
        }
    }

    /** 广告轮播图适配器 */
    private class CycleViewPageAdapter extends PagerAdapter {
        private List<AdNativeAdInfoImp> ads;

        /**
         * Root views are cached with the page position as a string key and are never removed, so
         * each position builds its view only once.
         */
        private Map<String,View> adMap;
        private ImageLoader sdkImageLoader;

        public CycleViewPageAdapter(List<AdNativeAdInfoImp> ads) {
            this.ads = ads;
            sdkImageLoader = SspSdkManager.getInstance().getSdkImageLoader();
            adMap = new HashMap<>();
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return ads != null ? ads.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
        public AdNativeAdInfoImp getValue(int position){
            // Returns null for any index outside 0 to count minus one.
            if (position < getCount() && position>=0) {
                return ads.get(position);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Out-of-range positions fall back to page 0.
            if (position >= getCount()) {
                position = 0;
            }
            View view = createPageView(ads.get(position), position);
            ViewParent parent = view.getParent();
            // A cached view can still be attached from an earlier instantiation, because
            // destroyItem removes nothing; addView throws for a child that already has a parent,
            // so it is detached first.
            if (parent != null) {
                ((ViewGroup)parent).removeView(view);
            }
            container.addView(view);
            return view;
        }

        private View createPageView(final AdNativeAdInfoImp adNativeInfoBean, final int position) {
            View adView;
            // Views are cached per page position, so each page has its own view.
            if(adMap.get(String.valueOf(position))!=null){
                adView = adMap.get(String.valueOf(position));
            }else {
                // The page stacks the image, an optional caption at the bottom and the ad mark at
                // the top left.
                RelativeLayout rlt = new RelativeLayout(mContext);
                rlt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                final ImageView adImage = createImageView();
                rlt.addView(adImage);
                createAdDes(rlt, adNativeInfoBean.getAdDescription());
                createAdMarkView(rlt, adNativeInfoBean.getAdLogo());
                rlt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The ad handles the click first, and then the optional listener is told.
                        adNativeInfoBean.dealClick(view);
                        if(cycleViewClickListener != null){
                            cycleViewClickListener.onChildClick(view);
                        }
                    }
                });
                sdkImageLoader.loadImage(adImage, adNativeInfoBean.getAdImageUrl(), new ImageLoader.ImageLoadCallBack() {
                    @Override
                    public void onImageReceived(Object image) {
                        // Only a non-null image registers the ImageView as the ad's shown view.
                        if(image!= null){
                            adNativeInfoBean.setShowView(adImage);
                            // Page 0 is displayed without a settle, so its show is reported when
                            // its image arrives; other pages report from the SETTLING state.
                            if(position == 0) {
                                adNativeInfoBean.dealViewShow();
                            }
                        }
                    }
                });
                adMap.put(String.valueOf(position),rlt);
                adView = rlt;
            }

            return adView;
        }
    }

    /** 生成一个LayoutParams(MATCH_PARENT，MATCH_PARENT)填充窗口 */
    private ImageView createImageView() {
        ViewGroup.LayoutParams adParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView img = new ImageView(mContext);
        // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setLayoutParams(adParams);
        return img;
    }

    /** 描述text，广告体验区域 */
    private void createAdDes(RelativeLayout rlt, String des) {
        // An empty description adds no caption view.
        if (!StringUtils.isEmpty(des)) {
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            TextView tv = new TextView(mContext);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            // ARGB colour: half-transparent black behind white text.
            tv.setBackgroundColor(0x7f000000);
            tv.setTextColor(0xffffffff);
            tv.setText(des);
            tv.setSingleLine();
            tv.setGravity(Gravity.CENTER);
            // Padding is 2dp left and right and 1dp top and bottom, converted to pixels.
            tv.setPadding(ScreenUtil.dip2px(mContext, 2), ScreenUtil.dip2px(mContext, 1), ScreenUtil.dip2px(mContext, 2), ScreenUtil.dip2px(mContext, 1));
            rlt.addView(tv, tvParams);
        }
    }

    /** 设置广告标识 */
    private void createAdMarkView(RelativeLayout rlt, Drawable drawable) {
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView adTv = new TextView(mContext);
        adTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        adTv.setBackgroundColor(0x7f000000);
        adTv.setTextColor(0xffffffff);
        adTv.setText("广告");
        adTv.setGravity(Gravity.CENTER);
        adTv.setPadding(ScreenUtil.dip2px(mContext, 2), ScreenUtil.dip2px(mContext, 1), ScreenUtil.dip2px(mContext, 2), ScreenUtil.dip2px(mContext, 1));

        // The logo is added only when the config exists, its showAdLogo value is positive and a
        // drawable is given; otherwise only the text mark shows.
        if(adPlaceConfigBean!=null&&adPlaceConfigBean.getShowAdLogo() > 0 && drawable != null){
            Paint paint = adTv.getPaint();
            //得到使用该paint写上text的时候,像素为多少
            Rect bounds = new Rect();
            paint.getTextBounds("告",0, "告".length(), bounds);

            // The logo is a square 1.4 times the height of one glyph of the mark text; for
            // example, a glyph height of 20 px gives 28 x 28 px. setCompoundDrawables draws
            // nothing without these bounds.
            drawable.setBounds(0, 0,(int) (1.4*bounds.height()),(int) (1.4*bounds.height()) );
            adTv.setCompoundDrawables(drawable, null, null, null);
        }

        rlt.addView(adTv, adParams);
    }


    /**
     * Notified after a page click, with the clicked page's root view.
     */
    public interface CycleViewClickListener {
        void onChildClick(View v);
    }
}
