/*
 * Shows one channel's content. It reads the code id and the Serializable Channel from its Intent,
 * titles itself with the channel name, and on a fresh start adds a ContentFragment built from both
 * values. newIntent sets both extras the other methods read.
 */
package com.jalvorix.ad.sdk.content;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jalvorix.ad.sdk.R;
import com.jalvorix.ad.sdk.TitleActivity;

public class ContentActivity extends TitleActivity {
    private static final String INTENT_CODE_ID = "codeId";
    private static final String INTENT_CHANNEL = "channel";

    public static Intent newIntent(Context context, String codeId, Channel channel) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra(INTENT_CODE_ID, codeId);
        intent.putExtra(INTENT_CHANNEL, channel);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs on every creation, including after recreation. If the channel extra is
        // missing, getChannel returns null and this line throws a NullPointerException.
        setTitle(getChannel().name);

        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content_container, ContentFragment.newFragment(getCodeId(), getChannel()));
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private String getCodeId() {
        return getIntent().getStringExtra(INTENT_CODE_ID);
    }

    private Channel getChannel() {
        return (Channel)getIntent().getSerializableExtra(INTENT_CHANNEL);
    }
}
