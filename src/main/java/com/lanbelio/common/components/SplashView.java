/*
 * Builds a splash screen that shows an optional ad image above a logo area with a skip button, and
 * reports either a skip or a tap on the ad to a listener. The constructor reads styled attributes
 * into the configuration fields, and only then does initView inflate the layout and apply them.
 * setData decides whether an ad is shown. startCountDown then polls until the wait time for that
 * case has passed. Any click that is handled clears mAllowCountDown, which ends the polling.
 */
package com.lanbelio.common.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbelio.library.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 闪屏界面
public class SplashView extends RelativeLayout {

  private EventListener mEventListener;
  /**
   * Null means no ad: the skip button is hidden, the shorter no-ad wait applies, and taps on the
   * ad image are not reported.
   */
  private SplashData mSplashData;

  private ImageView mAdIv;
  private ImageView mLogoIv;
  private TextView mSkipBtn;
  private boolean mAllowCountDown = true;   // 用户点击后, 就不允许继续计时

  /* configurations  */
  @DrawableRes private int mDefaultAdRes;       // 广告图片默认图片资源
  private float mAdPadding;                     // 广告图片的padding
  @DrawableRes private int mAppLogoRes;         // Logo资源id
  private float mAppLogoPadding;                // Logo图片的padding
  @ColorInt private int mLogoBgColor;           // Logo背景色
  @ColorInt private int mSkipBtnBgColor;        // "跳过"按钮背景色
  @ColorInt private int mSkipBtnTextColor;      // "跳过"按钮文字颜色
  private String mSkipText;                     // "跳过"按钮文字内容
  private boolean mSkipBtnAtTop;                // 为true时, 按钮位于顶部, 否则位于底部
  private float mMinLogoPercent;                // logo区域占高度比例的最小值
  private int mWaitTimeWhenHasAd;               // 有广告时候的倒计时时长
  private int mWaitTimeWhenNoAd;                // 没有广告时候的倒计时时长

  /**
   * Casts to whatever type the caller assigns to, so an id whose view has another type fails with
   * ClassCastException at the assignment.
   */
  private <T extends View> T findView(@IdRes final int viewId) {
    return (T) findViewById(viewId);
  }

  public SplashView(Context context) {
    this(context, null);
  }

  /**
   * Only lowers the flag; the polling runnable in startCountDown sees it on its next tick and
   * stops rescheduling itself.
   */
  private void cancelCountDown() {
    mAllowCountDown = false;
  }

  private void initView() {
    // Attaches the inflated children directly to this view, which is why findView can look them up
    // on this.
    LayoutInflater.from(getContext()).inflate(R.layout.view_splash, this, true);

    mAdIv = findView(R.id.iv_ad);
    mLogoIv = findView(R.id.iv_logo);
    mSkipBtn = findView(R.id.skip_btn);

    // adjust padding
    mAdIv.setPadding((int) mAdPadding, (int) mAdPadding,
        (int) mAdPadding, (int) mAdPadding);
    mLogoIv.setPadding((int) mAppLogoPadding, (int) mAppLogoPadding,
        (int) mAppLogoPadding, (int) mAppLogoPadding);

    // initial images
    if (mDefaultAdRes != 0) {
      // The default ad resource must be a bitmap drawable or this cast fails; the image goes
      // through setAdIv so it is sized the same way as a loaded ad.
      setAdIv(((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), mDefaultAdRes, null)).getBitmap());
    }
    if (mAppLogoRes != 0) {
      mLogoIv.setImageResource(mAppLogoRes);
    }
    mLogoIv.setBackgroundColor(mLogoBgColor);

    // initial textview
    GradientDrawable drawable = (GradientDrawable) ResourcesCompat.getDrawable(getResources(),
        R.drawable.bg_skip_btn, null);
    drawable.setColor(mSkipBtnBgColor);
    mSkipBtn.setBackgroundDrawable(drawable);
    mSkipBtn.setTextColor(mSkipBtnTextColor);
    mSkipBtn.setText(mSkipText);

    // layout according to attr
    RelativeLayout.LayoutParams textParamsOfTextView = (RelativeLayout.LayoutParams) mSkipBtn.getLayoutParams();
    if (mSkipBtnAtTop) {
      textParamsOfTextView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    } else {
      textParamsOfTextView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }
    mSkipBtn.setLayoutParams(textParamsOfTextView);

    mAdIv.setOnClickListener(new OnClickListener() {
      @Override @SensorsDataInstrumented
      public void onClick(View v) {
        // Both the listener and ad data are required; without data nothing is reported and the
        // countdown keeps running.
        if (mEventListener != null && mSplashData != null) {
          mEventListener.onClickImage(mSplashData.url);
          cancelCountDown();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    // Shared by the skip button and the logo: either tap reports a skip and, when a listener
    // exists, stops the countdown.
    OnClickListener openAdListener = new OnClickListener() {
      @Override @SensorsDataInstrumented
      public void onClick(View v) {
        if (mEventListener != null) {
          mEventListener.onSkip();
          cancelCountDown();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    };
    mSkipBtn.setOnClickListener(openAdListener);
    mLogoIv.setOnClickListener(openAdListener);
  }

  private void setAdIv(final Bitmap bitmap) {
    if (bitmap == null) {
      return;
    }
    // Deferred with post so that getWidth and getHeight return measured sizes instead of zero
    // before the first layout.
    post(new Runnable() {
      @Override
      public void run() {
        int pictureW = bitmap.getWidth();
        int pictureH = bitmap.getHeight();

        // Scales the image height to the full view width, then caps it so the logo keeps at least
        // mMinLogoPercent of the height. For a 1080x1920 view and a 720x1280 bitmap, height is
        // 1080*1280/720 = 1920, which is capped at 1920*0.7 = 1344 with the default 0.3.
        int height = getWidth() * pictureH / pictureW;
        if (height > getHeight() * (1 - mMinLogoPercent)) {
          height = (int) (getHeight() * (1 - mMinLogoPercent));
        }
        ViewGroup.LayoutParams layoutParams = mAdIv.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        mAdIv.setLayoutParams(layoutParams);

        mAdIv.setImageBitmap(bitmap);
      }
    });
  }

  public void setData(SplashData data) {
    mSplashData = data;
    if (data != null) {
      setAdIv(mSplashData.splashImage);
      // A non-null data object shows the skip button even when its image is null, because setAdIv
      // simply returns in that case.
      mSkipBtn.setVisibility(View.VISIBLE);
    } else {
      // 有效的图片不存在时, 广告不展现
      mSkipBtn.setVisibility(View.INVISIBLE);
    }
  }

  public void setEventListener(EventListener eventListener) {
    mEventListener = eventListener;
  }

  /**
   * Resets the flag so a countdown can restart after a click stopped an earlier one. The Handler
   * binds to the calling thread's Looper, so this must be called on a thread that has one.
   */
  public void startCountDown() {
    mAllowCountDown = true;
    final long startTime = System.currentTimeMillis();
    final Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        long currentTime = System.currentTimeMillis();
        long durationOffset = currentTime - startTime;

        // Both limits are in milliseconds, and mSplashData is read again on each tick, so data set
        // during the countdown switches to the ad wait time. Once onSkip fires or the flag is
        // cleared, nothing is posted again and the loop ends.
        if (mAllowCountDown) {
          // if ad is invalid and duration is over of limit
          if (mSplashData == null && durationOffset >= mWaitTimeWhenNoAd) {
            if (mEventListener != null) {
              mEventListener.onSkip();
            }
          } else if (mSplashData != null && durationOffset >= mWaitTimeWhenHasAd) {
            if (mEventListener != null) {
              mEventListener.onSkip();
            }
          } else {
            // Checks again after 10 ms; elapsed time comes from the clock rather than a tick
            // count, so late ticks do not stretch the wait.
            handler.postDelayed(this, 10);
          }
        }
      }
    }, 10);
  }

  public SplashView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Attributes not set in XML fall back to the defaults below; getFraction with base 1 gives the
    // plain fraction, or 0.3 when the attribute is absent.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SplashView, defStyleAttr, 0);
    mDefaultAdRes = array.getResourceId(R.styleable.SplashView_defaultAd, 0);
    mAdPadding = array.getDimension(R.styleable.SplashView_adPadding, 0);
    mAppLogoRes = array.getResourceId(R.styleable.SplashView_appLogo, 0);
    mAppLogoPadding = array.getDimension(R.styleable.SplashView_appLogoPadding, 0);
    mLogoBgColor = array.getColor(R.styleable.SplashView_appLogoBgColor, Color.parseColor("#00000000"));
    mSkipBtnBgColor = array.getColor(R.styleable.SplashView_skipBtnBgColor, Color.parseColor("#000000"));
    mSkipBtnTextColor = array.getColor(R.styleable.SplashView_skipTextColor, Color.parseColor("#FFFFFF"));
    // getString returns null when the attribute is missing, which leaves the skip button with no
    // text.
    mSkipText = array.getString(R.styleable.SplashView_skipText);
    mSkipBtnAtTop = array.getBoolean(R.styleable.SplashView_skipBtnAtTop, true);
    mMinLogoPercent = array.getFraction(R.styleable.SplashView_minLogoPercent, 1, 1, 0.3f);
    mWaitTimeWhenHasAd = array.getInteger(R.styleable.SplashView_waitTimeWhenHasAd, 8000);
    mWaitTimeWhenNoAd = array.getInteger(R.styleable.SplashView_waitTimeWhenNoAd, 2000);
    array.recycle();

    // Must come after the attributes are read, since initView applies every configuration field.
    initView();
  }

  public interface EventListener {
    void onSkip();
    void onClickImage(String url);
  }

  public static class SplashData {
    public String url;
    public Bitmap splashImage;
  }
}
