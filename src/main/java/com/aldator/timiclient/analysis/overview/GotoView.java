/*
 * A row with an icon and a title, inflated from a layout and bound through ButterKnife; optional
 * layout attributes replace the icon and the title text.
 */
package com.aldator.timiclient.analysis.overview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldator.timiclient.R;

public class GotoView extends FrameLayout {
    private Context mContext;

    @BindView(R.id.iv)
    public ImageView mLeftIv;

    @BindView(R.id.tv)
    public TextView mTitleTv;

    public GotoView(Context context) {
        this(context, null);
    }

    public GotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Inflated unattached and then added, so ButterKnife binds against the inflated root.
        // Binding must come before the attribute handling below, which writes to the bound fields.
        View view = LayoutInflater.from(context).inflate(R.layout.view_goto, this, false);
        this.addView(view);
        ButterKnife.bind(this, view);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GotoView);

        // When an attribute is missing, the layout's own value is kept.
        Drawable leftDrawable = a.getDrawable(R.styleable.GotoView_gvIcon);
        if (null != leftDrawable) {
            mLeftIv.setImageDrawable(leftDrawable);
        }

        String title = a.getString(R.styleable.GotoView_gvText);
        if (null != title) {
            mTitleTv.setText(title);
        }
        a.recycle();

    }
}
