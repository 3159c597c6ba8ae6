/*
 * Standalone view helpers with no shared state; the conversions without a Context read display
 * density through the GHHelper instance. Sizing follows the measure-spec mode together with parent
 * padding and child size, conversions scale by density with 0.5 added for rounding, and the other
 * helpers build a spinning animation, force a measure, test upward scrolling and make a rounded
 * solid background.
 */
package com.lanbelio.guihua.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;

import com.lanbelio.guihua.base.modules.toast.GHToast;
import com.lanbelio.guihua.base.mvp.presenter.GHHelper;

/**
 * VIEW 相关的工具。
 */
public final class GHSDKViewUtils {
    /**
     * 获取控件尺寸
     *
     * @param measureSpec 测量规则
     * @param isX         是否 x 轴
     * @param childView   子View
     * @param parentView  父View
     * @return 测量得到的尺寸，非 EXACTLY 且没有子View时为0
     */
    public static int getMeasuredSize(int measureSpec, boolean isX, View childView, View parentView) {
        //当它的值为AT_MOST,表示子布局限制在一个最大值内,一般为WARP_CONTENT;
        //当它的值为EXACTLY,表示父布局已经给子布局设置的一个精确的值,如100dp或者MATCH_PARENT;
        //当它的值为UNSPECIFIED , 表示子布局想要多大就多大，一般出现在自定义的父布局。
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int paddingSize = 0;
        int resultSize = 0;
        if (isX) {
            // Padding is the parent's and is added to the child's current width or height, which
            // is still 0 before the child has been laid out.
            paddingSize = parentView.getPaddingLeft() + parentView.getPaddingRight();
        } else {
            paddingSize = parentView.getPaddingTop() + parentView.getPaddingBottom();
        }

        if (specMode == View.MeasureSpec.EXACTLY) {
            // EXACTLY returns the spec size as given, ignoring padding and the child.
            resultSize = specSize;
        } else {
            if (null == childView) {
                // With no child in AT_MOST or UNSPECIFIED mode, a toast is shown and 0 is
                // returned.
                GHToast.show("自适应的 没child ");
                return 0;
            }

            int viewSize = 0;
            if (isX) {
                viewSize = paddingSize + childView.getWidth();
            } else {
                viewSize = paddingSize + childView.getHeight();
            }
            // Only AT_MOST is capped by specSize. With padding 10+10, child 100 and spec 80
            // this gives 80; UNSPECIFIED would give 120.
            if (specMode == View.MeasureSpec.AT_MOST) {
                resultSize = Math.min(viewSize, specSize);
            } else {
                resultSize = viewSize;
            }
        }
       return resultSize ;
    }


    /**
     * Returns a float with 0.5 already added, so casting to int rounds: 3dp at density 1.5 gives
     * 5.0, which casts to 5, where 4.5 alone would truncate to 4.
     */
    public static float dp2px(float fDpValue) {
        return fDpValue * GHHelper.getInstance().getResources().getDisplayMetrics().density
                + 0.5f;
    }

    public static float px2dp(float fPxValue) {
        // Same rounding offset after dividing: 45px at density 1.5 gives 30.5, which casts to 30.
        return fPxValue / GHHelper.getInstance().getResources().getDisplayMetrics().density
                + 0.5f;
    }

    /**
     * Same as the one-argument version but reads density from the given context instead of
     * GHHelper.
     */
    public static float dp2px(Context context, float fDpValue) {
        return fDpValue * context.getResources().getDisplayMetrics().density
                + 0.5f;
    }

    public static float px2dp(Context context, float fPxValue) {
        return fPxValue / context.getResources().getDisplayMetrics().density
                + 0.5f;
    }

    public static Animation getRotateAnimation() {
        /*
         * RotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
         * 										int pivotYType, float pivotYValue)
         * 											参数说明:​
         * 											fromDegrees 旋转的开始角度。
         * 											toDegrees 旋转的结束角度。
         * 											pivotXType 为动画设置相对于控件的X轴坐标的伸缩模式
         * 											pivotXValue 为动画相对于控件的X轴坐标的开始位置
         * 											pivotYType 为动画设置相对于控件的Y轴坐标的伸缩模式
         * 											pivotYValue 为动画相对于控件的Y轴坐标的开始位置
         */
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        // With pivots at 0.5 of the view's own size the turn is about its center, taking 1000 ms
        // per full turn.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE); // 无限循环
        rotate.setInterpolator(new LinearInterpolator()); // 匀速
        return rotate;
    }

    public static int getViewMeasuredHeight(View view) {
        measureView(view);
        // measure runs on every call and replaces any size from the last layout pass; the result
        // is the height the view wants with no limit.
        return view.getMeasuredHeight();
    }

    /**
     * 如果View没有加载完成，先进行测量，否则，测量结果为0
     * <p/>
     * 宽高均以 UNSPECIFIED 规格进行测量。
     *
     * @param view
     */
    private static void measureView(View view) {
        //默认未测量的大小为0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // The size 0 is ignored in UNSPECIFIED mode.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // 进行测量
        view.measure(widthSpec, heightSpec);
    }

    /**
     * 返回true 表示存在可以滑动的内容
     * 返回false 表示不存在可以滑动的内容
     */
    public static boolean canChildScrollUp(View mTarget) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mTarget instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) mTarget;
                // Before Ice Cream Sandwich, a list can scroll up when its first visible position
                // is past 0 or the first child's top sits above the top padding: top 0 with
                // padding 8 counts as scrollable.
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                // Other views also count as scrollable when scrollY is above 0.
                return ViewCompat.canScrollVertically(mTarget, -1) || mTarget.getScrollY() > 0;
            }
        } else {
            //mTarget 是否可以向上垂直滚动
            return ViewCompat.canScrollVertically(mTarget, -1);
        }
    }
    public static Drawable getDrawableBtn(int froundColor) {
        GradientDrawable drawable = new GradientDrawable();//创建drawable
        drawable.setColor(froundColor);
        // froundColor is a color value, not a resource id; the 4dp radius goes through dp2px, so
        // it includes the extra 0.5 px.
        drawable.setCornerRadius(GHSDKViewUtils.dp2px(4));
        return drawable;
    }
}
