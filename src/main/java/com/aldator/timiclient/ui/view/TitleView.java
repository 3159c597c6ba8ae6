/*
 * Title bar that inflates its layout into itself and configures it from TitleView attributes:
 * title text and color, a left icon style, optional right text, an optional right icon and a
 * bottom line. Clicks on the left icon run mOnLeftListener, which by default finishes the hosting
 * Activity; clicks on the right text and the right icon both run the same mOnRightListener. The
 * setters change these views and callbacks after construction; setRightImage and setRightText each
 * hide the other right view.
 */
package com.aldator.timiclient.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class TitleView extends FrameLayout {

    private Context mContext;
    private TextView mTitleTv;
    private TextView mRightTv;
    private ImageView mLeftIv;
    private ImageView mRightIv;
    private View mBottomLineView;
    /**
     * Click callbacks run by the view listeners; when null, the matching click does nothing but is
     * still tracked.
     */
    private Runnable mOnLeftListener;
    private Runnable mOnRightListener;

    /**
     * Passes null attrs, so only defaults and theme values apply below.
     */
    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_title, this, true);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mLeftIv = (ImageView) findViewById(R.id.iv_back);
        mLeftIv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnLeftListener != null) {
                    mOnLeftListener.run();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Default left action finishes the context only when it is an Activity; setOnLeftListener
        // replaces it.
        mOnLeftListener = new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        };
        mRightTv = (TextView) findViewById(R.id.tv_save);
        mRightTv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnRightListener != null) {
                    mOnRightListener.run();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRightIv = (ImageView) findViewById(R.id.iv_right);
        mRightIv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnRightListener != null) {
                    mOnRightListener.run();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mBottomLineView = findViewById(R.id.view_bottom_line);

        // Read after all views are found, since each attribute configures one of them; recycled at
        // the end.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleView);

        //设置标题
        mTitleTv.setText(ta.getString(R.styleable.TitleView_tivTitle));
        // Title color is only set when the attribute exists, otherwise the layout's color stays.
        if (ta.hasValue(R.styleable.TitleView_tivTitleColor)) {
            mTitleTv.setTextColor(ta.getColor(R.styleable.TitleView_tivTitleColor, ResourcesCompat.getColor(getResources(), R.color.deep_gry, null)));
        }

        //设置左边按钮的图标
        int leftIconType = ta.getInteger(R.styleable.TitleView_tivLeftIcon, 0);
        // Value 1 shows the cross drawable, 2 the left arrow; 0 and any other value keep the
        // layout's image.
        switch (leftIconType) {
            case 1: {
                mLeftIv.setImageResource(R.drawable.cross);
                break;
            }
            case 2: {
                mLeftIv.setImageResource(R.drawable.left_arrow);
                break;
            }
            case 0:
            default: {
                break;
            }
        }
        // Only 0 hides the icon, and INVISIBLE keeps its space; e.g. 3 leaves the icon visible
        // with its layout image.
        mLeftIv.setVisibility(leftIconType == 0 ? View.INVISIBLE : View.VISIBLE);

        /**
         * 设置右边文字。
         * 如果设置右边文字不为空。则显示文字。
         */
        String rightTitle = ta.getString(R.styleable.TitleView_tivRightText);
        // Missing or empty text removes the right text view; given text uses tivRightTextColor,
        // defaulting to deep_gry.
        if (TextUtils.isEmpty(rightTitle)) {
            mRightTv.setVisibility(GONE);
        } else {
            mRightTv.setText(rightTitle);
            mRightTv.setTextColor(ta.getColor(R.styleable.TitleView_tivRightTextColor, ResourcesCompat.getColor(getResources(), R.color.deep_gry, null)));
        }

        /**
         * 设置右边图片。
         * 如果设置右边图片不为空。则显示图片。
         */
        int rightIconRes = ta.getResourceId(R.styleable.TitleView_tivRightIcon, 0);
        // A resource id of 0 means no icon, so the view is removed; if both right text and right
        // icon are given, both stay visible.
        if (rightIconRes == 0) {
            mRightIv.setVisibility(GONE);
        } else {
            mRightIv.setImageResource(rightIconRes);
        }
        //设置底部横线的显示与否
        mBottomLineView.setVisibility(ta.getBoolean(R.styleable.TitleView_tivShowLine, true) ? VISIBLE : GONE);
        // Releases the TypedArray; no attribute may be read after this.
        ta.recycle();
    }

    /**
     * 设置标题
     *
     * @param title 文字
     */
    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    /**
     * 设置左边按钮的图片
     *
     * @param resId 图片资源ID
     */
    public void setLeftImage(@DrawableRes int resId) {
        // Zero hides with GONE, unlike the INVISIBLE used by the constructor, so the icon's space
        // is not kept.
        if (resId == 0) {
            mLeftIv.setVisibility(GONE);
        } else {
            mLeftIv.setVisibility(VISIBLE);
            mLeftIv.setImageResource(resId);
        }
    }

    /**
     * 设置左边按钮点击事件
     *
     * @param onClickListener 点击事件
     */
    public void setOnLeftListener(Runnable onClickListener) {
        mOnLeftListener = onClickListener;
    }

    /**
     * 设置右边按钮点击事件
     *
     * @param onClickListener 点击事件
     */
    public void setOnRightListener(Runnable onClickListener) {
        mOnRightListener = onClickListener;
    }

    /**
     * 设置右边按钮图片
     *
     * @param resId 图片资源ID
     */
    public void setRightImage(@DrawableRes int resId) {
        // Right text and right icon are made exclusive here and in setRightText.
        mRightTv.setVisibility(GONE);
        mRightIv.setVisibility(VISIBLE);
        mRightIv.setImageResource(resId);
    }

    /**
     * 设置右边按钮文字
     *
     * @param text 文字
     */
    public void setRightText(String text) {
        mRightTv.setVisibility(VISIBLE);
        mRightTv.setText(text);
        mRightIv.setVisibility(GONE);
    }
}
