/*
 * Base screen that inflates a layout holding a title text view and a back arrow, which finishes
 * the activity.
 */
package com.jalvorix.ad.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** A screen with a title bar (back arrow and title) above R.id.content_container. */
public class TitleActivity extends Activity {
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zc_activity_title);
        titleView = (TextView) findViewById(R.id.zc_title);
        findViewById(R.id.zc_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This overloads rather than overrides Activity.setTitle, so String arguments land here; it
     * needs onCreate to have run first, because titleView is null before then.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
