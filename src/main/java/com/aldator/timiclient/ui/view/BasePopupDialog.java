package com.aldator.timiclient.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Full-screen dialog over a dimmed background with the subclass's popup view at the bottom. A tap
 * on the dimmed part calls onClickOutside.
 */
public abstract class BasePopupDialog extends Dialog {

    public BasePopupDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public abstract View getPopupView(LayoutInflater inflater, ViewGroup parent);

    public void onClickOutside() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        root.setBackgroundColor(0x80000000);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOutside();
            }
        });
        View popup = getPopupView(LayoutInflater.from(getContext()), root);
        // Taps inside the popup must not reach the dimmed background.
        popup.setClickable(true);
        root.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }
}
