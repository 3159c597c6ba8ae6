/*
 * Compound view that inflates its own layout and shows one of two clickable panels. Both panels
 * log the same event when tapped. The init panel opens wish creation for a logged-in user and
 * shows a login prompt otherwise; the open panel goes straight to the wish box. Callers choose the
 * visible panel through showInitOrOpen. Inflation must come before binding so the bound ids exist.
 */
package com.aldator.timiclient.drawer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.CsvEventLogger;
import com.aldator.timiclient.login.LoginPromptDialog;
import app.ads.UserSession;
import com.aldator.timiclient.wish.wishCreate.WishCreateActivity;
import com.aldator.timiclient.wish.wishbox.WishBoxActivity;

public class WishEntranceView extends RelativeLayout {

    @BindView(R.id.iv_init_bg)
    ImageView mInitBgIv;
    @BindView(R.id.vg_init)
    ViewGroup mInitVg;
    @BindView(R.id.vg_open)
    ViewGroup mOpenVg;

    public WishEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing true attaches the inflated layout under this RelativeLayout, so binding against
        // this view finds its ids.
        LayoutInflater.from(context).inflate(R.layout.view_dream_entrance, this, true);
        ButterKnife.bind(this);

        mInitVg.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                CsvEventLogger.logBpageWishBank();

                if (UserSession.getInstance().isLoggedIn()) {
                    // The cast requires the view's context to be an Activity, or it throws
                    // ClassCastException.
                    WishCreateActivity.invoke((Activity)getContext());
                }
                else {
                    new LoginPromptDialog(getContext()).show();
                }
            }
        });

        mOpenVg.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                CsvEventLogger.logBpageWishBank();

                WishBoxActivity.invoke(getContext());
            }
        });
    }

    /**
     * Example: true shows the background and the init panel and hides the open panel; false
     * reverses this, so only one panel is visible.
     */
    public void showInitOrOpen(boolean init) {
        mInitBgIv.setVisibility(init ? VISIBLE : GONE);
        mInitVg.setVisibility(init ? VISIBLE : GONE);
        mOpenVg.setVisibility(!init ? VISIBLE : GONE);
    }
}
