/*
 * Shows a single image whose url arrives in the launch intent, and closes when the back control is
 * tapped.
 */
package com.aldator.timiclient.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

import app.common.ImageUtils2;

public class SinglePhotoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mItemPic;

    /**
     * Intent extra key that both invoke and onCreate must use for the url to arrive.
     */
    private static final String IMAGE_PATH = "IMAGE_PATH";

    public static void invoke(Context context,String url){
        Intent intent = new Intent(context,SinglePhotoActivity.class);
        intent.putExtra(IMAGE_PATH,url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If the extra is absent, url is null and is passed to the image loader as it is.
        String url = getIntent().getStringExtra(IMAGE_PATH);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_photo);
        mItemPic = (ImageView) $(R.id.item_pic);
        findViewById(R.id.back).setOnClickListener(this);
        ImageUtils2.loadImage(mItemPic,url);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Other clicks are only tracked, not handled.
        if(view.getId()==R.id.back){
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
