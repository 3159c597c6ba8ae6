/*
 * A FrameLayout that inflates item_0 into itself and then lets ButterKnife fill its four public
 * view fields by id.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldator.timiclient.R;

public class ViewItem0 extends FrameLayout {

    @BindView(R.id.iv)
    public ImageView iv;

    @BindView(R.id.tv_left)
    public TextView leftTv;

    @BindView(R.id.rb)
    public RoundBar rb;

    @BindView(R.id.tv_right)
    public TextView rightTv;

    public ViewItem0(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_0, this, true);
        // This must run after the inflate, because the ids are looked up among the children that
        // it just added.
        ButterKnife.bind(this);
    }
}
