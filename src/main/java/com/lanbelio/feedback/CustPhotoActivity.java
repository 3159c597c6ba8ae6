/*
 * Shows one chat image full screen over a black background, growing it out of the thumbnail's
 * screen rectangle and shrinking it back on exit. onCreate binds the views and calls setView,
 * which reads the FullImageInfo extra, starts the image load and registers a one-shot pre-draw
 * listener. Once the view is laid out, the listener derives the offset and scale that map the full
 * view onto the thumbnail, then runs the enter animation. The image comes from the local path when
 * that loads, else from the URL, else from the Base64 content. Clicking the image or pressing back
 * plays the exit animation and finishes only when it ends.
 */
package com.lanbelio.feedback;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanbelio.algorithm.base64.Base64Utils;
import com.lanbelio.library.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * <p>
 * 大图预览
 */
public class CustPhotoActivity extends AppCompatActivity {

    private ImageView fullImage; //静态大图
    private LinearLayout fullLay; //黑色背景布局

    /**
     * Offset and scale from the full view to the thumbnail, set in the pre-draw listener and
     * shared by both animations.
     */
    private int mLeft;
    private int mTop;
    private float mScaleX;
    private float mScaleY;

    /**
     * Black background whose alpha fades with the image; options holds the placeholder, priority
     * and cache settings for the Glide loads that display the image.
     */
    private Drawable mBackground;
    private RequestOptions options;

    /**
     * 进入图片浏览界面动画
     */
    private void activityEnterAnim() {
        // A top-left pivot lets scale and translation together place the view's corner on the
        // thumbnail's corner. The view then animates back to its laid-out size and position over
        // 500 ms while the background fades in from transparent.
        fullImage.setPivotX(0);
        fullImage.setPivotY(0);
        fullImage.setScaleX(mScaleX);
        fullImage.setScaleY(mScaleY);
        fullImage.setTranslationX(mLeft);
        fullImage.setTranslationY(mTop);

        fullImage.animate()
                .scaleX(1).scaleY(1)
                .translationX(0)
                .translationY(0)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mBackground, "alpha", 0, 255);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     * 退出图片浏览界面动画
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void activityExitAnim(final Runnable endAction) {
        // Reverse of the enter animation; withEndAction defers the end action until the image is
        // back over the thumbnail, so the activity stays visible while it shrinks.
        fullImage.setPivotX(0);
        fullImage.setPivotY(0);
        fullImage.animate()
                .scaleX(mScaleX)
                .scaleY(mScaleY)
                .translationX(mLeft)
                .translationY(mTop)
                .withEndAction(endAction)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mBackground, "alpha", 255, 0);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     * 填充图片
     */
    private void fillUpImage(ImageView view, FullImageInfo fullImageInfo){
        // A non-empty URL wins over the Base64 content; when both are empty the view keeps
        // whatever it already shows.
        if (fullImageInfo.getImageUrl() != null && fullImageInfo.getImageUrl().length() > 0){
            Glide.with(this).load(fullImageInfo.getImageUrl()).apply(options).into(view);
        } else if (fullImageInfo.getContent() != null && fullImageInfo.getContent().length() > 0){
            view.setImageBitmap(Base64Utils.base64ToBitmap(fullImageInfo.getContent()));
        }
    }

    /**
     * 加载图片
     */
    private void setView(){

        final FullImageInfo fullImageInfo = (FullImageInfo) getIntent().getSerializableExtra("fullImage"); //大图信息
        if (fullImageInfo != null){

            options = new RequestOptions()
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // Thumbnail position on screen and its size, consumed once the full view is measured.
            final int left = fullImageInfo.getLocationX(); // 在屏幕中的坐标
            final int top = fullImageInfo.getLocationY();
            final int width = fullImageInfo.getWidth();
            final int height = fullImageInfo.getHeight(); // 实际的大小
            mBackground = new ColorDrawable(Color.BLACK);
            fullLay.setBackground(mBackground);

            fullImage.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // Removed first so the measurement runs only once; by now the view has
                            // its size, so the divisions below use real dimensions.
                            fullImage.getViewTreeObserver().removeOnPreDrawListener(this);
                            int[] location = new int[2];
                            fullImage.getLocationOnScreen(location);
                            // Example: a 270x270 thumbnail at (100, 400) and a full view at (0, 0)
                            // sized 1080x1920 give offset (100, 400) and scale (0.25, 0.140625).
                            mLeft = left - location[0];
                            mTop = top - location[1];
                            mScaleX = width * 1.0f / fullImage.getWidth();
                            mScaleY = height * 1.0f / fullImage.getHeight();
                            activityEnterAnim(); // 开始动画
                            // Returning true lets this frame draw.
                            return true;
                        }
                    });

            // The first request only probes the local path. On success the image is loaded again
            // with the shared options; on failure the URL or Base64 fallback is used.
            if (fullImageInfo.getMediaLocalPath() != null && fullImageInfo.getMediaLocalPath().length() > 0){

                Glide.with(this).load(fullImageInfo.getMediaLocalPath()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (resource == null) {
                            //本地图片不存在
                            fillUpImage(fullImage, fullImageInfo);
                        } else {
                            //本地图片存在
                            Glide.with(CustPhotoActivity.this).load(fullImageInfo.getMediaLocalPath()).apply(options).into(fullImage);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        //本地图片不存在
                        fillUpImage(fullImage, fullImageInfo);
                    }
                });
            } else {
                fillUpImage(fullImage, fullImageInfo);
            }
        }

        // 点击事件
        fullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                activityExitAnim(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                // Reports the click to the Sensors Data analytics helper after the exit animation
                // has started.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public void onBackPressed() {
        activityExitAnim(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which fixes the window features; setView runs last
        // because it uses both views found here.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_full_image);

        fullImage = (ImageView) findViewById(R.id.full_image);
        fullLay = (LinearLayout) findViewById(R.id.full_lay);

        setView();
    }


}
