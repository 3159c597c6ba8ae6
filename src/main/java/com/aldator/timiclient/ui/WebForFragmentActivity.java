/*
 * Opens a web page inside a WebFragment, or hands certain links straight to the system. invoke
 * either starts an ACTION_VIEW intent for one specific host or launches this activity with the URL
 * and a flag as extras. onCreate places a new WebFragment in fl_content. The activity then passes
 * activity results, permission results and the back key on to that fragment.
 */
package com.aldator.timiclient.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.aldator.timiclient.R;
import com.aldator.timiclient.ui.fragment.WebFragment;

public class WebForFragmentActivity extends BaseActivity {
    public static void invoke(Context context, String url){
        // The flag defaults to true, so the host check in the three-argument form applies.
        invoke(context, url, true);
    }

    public static void invoke(Context context, String url, boolean maybeToOtherApp){
        Uri data = Uri.parse(url);
        if (maybeToOtherApp && data.getHost() != null) {
            // The host is compared ignoring case. A string that parses without a host skips this
            // branch and opens in this activity.
            if("lkme.cc".compareToIgnoreCase(data.getHost()) == 0){
                context.startActivity(new Intent(Intent.ACTION_VIEW, data));
                return;
            }
        }

        Intent intent = new Intent(context, WebForFragmentActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("URL_MAYBE_TO_START_OTHER_APP", maybeToOtherApp);
        context.startActivity(intent);
    }

    public WebFragment mWebFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_for_webview);
        mWebFragment = new WebFragment();
        // This runs on every creation, including after a restore, so a fresh fragment replaces
        // whatever occupied fl_content.
        getFragmentManager().beginTransaction().replace(R.id.fl_content, mWebFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mWebFragment != null){
            mWebFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(mWebFragment != null){
            mWebFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here and handed to the fragment's finish, so the default key-up
            // handling in super never sees it.
            mWebFragment.finish(null);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
