/*
 * Draws a one-row advertisement banner: an image on the left, a text area in the middle and a
 * close area on the right, all built in code inside one horizontal LinearLayout. The constructors
 * call initView once to build the views. onLayout positions them by fixed fractions of this view's
 * size, setAdTextString fills the text, and setOnDeleteImgClickListener wires the close area.
 */
package com.chinaums.pppay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.R;
import com.chinaums.pppay.util.PayUtils;

public class AdPopupView extends ViewGroup {

    private ImageView adImag;
    private TextView adTextView;
    private ImageView delImg;
    private LinearLayout adTextLayout;
    private LinearLayout delImgLayout;
    private LinearLayout mainLayout;

    //广告显示文字宽度
    private final int adTextMaxEms = 15;
    private final int adTextSize = 15;


    public AdPopupView(Context context) {
        this(context, null);
    }

    public AdPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        adImag = new ImageView(context);
        adImag.setBackgroundResource(R.drawable.ad_image);

        adTextView = new TextView(context);
        adTextView.setTextSize(adTextSize);
        adTextView.setTextColor(getResources().getColor(R.color.advert_page_text));
        adTextView.setMaxEms(adTextMaxEms);
        adTextView.setGravity(Gravity.CENTER_VERTICAL);

        adTextLayout = new LinearLayout(context);
        adTextLayout.setOrientation(LinearLayout.HORIZONTAL);
        adTextLayout.setGravity(Gravity.CENTER);
        adTextLayout.addView(adTextView);

        delImg = new ImageView(context);
        delImg.setBackgroundResource(R.drawable.ad_del_img);

        delImgLayout = new LinearLayout(context);
        delImgLayout.setOrientation(LinearLayout.HORIZONTAL);
        delImgLayout.setGravity(Gravity.CENTER);
        delImgLayout.addView(delImg);

        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.addView(adImag);
        mainLayout.addView(adTextLayout);
        mainLayout.addView(delImgLayout);
        mainLayout.setBackgroundColor(getResources().getColor(R.color.advert_page_bg));
        addView(mainLayout);
    }

    /**
     * mainLayout is laid out first, and its children are then repositioned by hand, so these
     * positions replace whatever the LinearLayout computed. Child coordinates are relative to
     * mainLayout, which sits at 0,0 at full size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        mainLayout.measure(width, height);
        mainLayout.layout(0, 0, width, height);

        // Example for a 400 by 100 view: the image is 68 by 87 and sits at the bottom-left, with
        // its top edge at 13.
        int adImageMeasuredWidth = (int) (width * 0.17F);
        int adImageMeasuredHeight = (int) (height * 0.87F);
        adImag.measure(adImageMeasuredWidth, adImageMeasuredHeight);
        adImag.layout(0, height - adImageMeasuredHeight, adImageMeasuredWidth, height);

        int adTextMeasuredWidth = (int) (width * 0.73F);
        int adTextMeasuredHeight = height;
        // Continuing the example: a gap of 8, then text from 76 to 368, 292 wide and full height.
        int blankViewWidth = (int) (width * 0.02F);
        adTextLayout.measure(adTextMeasuredWidth, adTextMeasuredHeight);
        adTextLayout.layout(adImageMeasuredWidth + blankViewWidth, 0,
                adImageMeasuredWidth + blankViewWidth + adTextMeasuredWidth, height);

        // Continuing the example: the close area starts at 376 and takes the remaining 24 pixels.
        // Its height is 100 minus 60, so 40, anchored at the top.
        int leftPadding = adImageMeasuredWidth + blankViewWidth + adTextMeasuredWidth + blankViewWidth;
        int delImgMeasuredWidth = width - leftPadding;
        int delImgMeasuredHeight = height - (int) (height * 0.6F);
        delImgLayout.measure(delImgMeasuredWidth, delImgMeasuredHeight);
        delImgLayout.layout(leftPadding, 0, leftPadding + delImgMeasuredWidth, delImgMeasuredHeight);
    }

    /**
     * Text that PayUtils.isEmpty reports empty leaves the current text unchanged. Longer text is
     * cut to its first 30 characters, so 45 characters become 30.
     */
    public void setAdTextString(String tips) {
        if (!PayUtils.isEmpty(tips)) {
            if (tips.length() > 30) {
                adTextView.setText(tips.substring(0, 30));
            } else {
                adTextView.setText(tips);
            }
        }
    }

    /**
     * The listener is set on the whole close area rather than just the icon, so a tap anywhere in
     * that right-hand strip counts.
     */
    public void setOnDeleteImgClickListener(View.OnClickListener listener) {
        delImgLayout.setOnClickListener(listener);
    }
}
