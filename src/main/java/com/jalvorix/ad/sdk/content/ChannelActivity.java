/*
 * Hosts ChannelFragment and, when a channel is picked, opens ContentActivity for it. It forwards
 * the code id it was started with; the activity reads that id only from the extra set in newIntent
 * and never uses it itself.
 */
package com.jalvorix.ad.sdk.content;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvorix.ad.sdk.R;
import com.jalvorix.ad.sdk.TitleActivity;

public class ChannelActivity extends TitleActivity implements ChannelFragment.ChannelNavigator {
    private static final String INTENT_CODE_ID = "codeId";

    public static Intent newIntent(Context context, String codeId) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.putExtra(INTENT_CODE_ID, codeId);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("频道");

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content_container, ChannelFragment.newFragment());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private String getCodeId() {
        return getIntent().getStringExtra(INTENT_CODE_ID);
    }

    @Override
    public void navigateTo(Channel channel) {
        // ChannelFragment calls this through the ChannelNavigator interface. If the activity was
        // not started via newIntent, getCodeId returns null and that null is passed on to
        // ContentActivity.
        startActivity(ContentActivity.newIntent(this, getCodeId(), channel));
    }
}
