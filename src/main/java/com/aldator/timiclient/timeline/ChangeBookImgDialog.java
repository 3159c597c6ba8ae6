/*
 * Shows a popup for changing the book background: a ViewPager of background choices whose
 * neighbouring pages stay visible at its sides, a button to pick an image from storage, and a
 * cancel button. Touches anywhere on the pager's container are forwarded to the pager, so swipes
 * in the visible side areas also turn pages. The storage button dismisses the dialog and goes
 * through the storage permission check before asking TimelinePermissions to fetch an image for the
 * TimelineFragment. getImage opens a system picker for any image type, and its result goes to the
 * fragment's onActivityResult under request code 1001.
 */
package com.aldator.timiclient.timeline;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.adapter.BackgroundAdapter;
import com.aldator.timiclient.helper.PermissionRequestHelper;
import com.aldator.timiclient.ui.view.BasePopupDialog;

import app.permission.timeline.TimelinePermissions;

public class ChangeBookImgDialog extends BasePopupDialog implements View.OnClickListener {
    private TimelineFragment mTimelineFragment;
    private Context mContext;
    private ViewPager mViewPager;
    private View mPagerContainer;

    public ChangeBookImgDialog(Context context, TimelineFragment timelineFragment) {
        super(context);
        mContext = context;
        this.mTimelineFragment = timelineFragment;
    }

    public void getImage() { //去相册中选出图片
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The picker is started from the fragment, so the fragment's onActivityResult must check
        // for code 1001 to receive the chosen image.
        mTimelineFragment.startActivityForResult(intent, 1001);

    }

    @Override
    public View getPopupView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.pw_change_bg, container, false);
        mPagerContainer = view.findViewById(R.id.container);
        // The listener reads mViewPager when a touch arrives, not when it is set, so assigning the
        // pager a few lines later still works for touches after the view is built.
        mPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The container around the pager, whose margins show the neighbouring pages.
            View pageContainer = mPagerContainer;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The container is redrawn on every scroll step so the neighbouring pages shown in
                // its margins move in step with the swipe.
                if (pageContainer != null)
                    pageContainer.invalidate();
            }

            @Override
            public void onPageSelected(int position) { }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        // Up to six pages on each side stay created, so neighbours that appear in the margins are
        // already laid out when they come into view.
        mViewPager.setOffscreenPageLimit(6);
        mViewPager.setPageMargin(20);
        mViewPager.setAdapter(new BackgroundAdapter(mTimelineFragment));
        view.findViewById(R.id.bn_collectionBg).setOnClickListener(this);
        view.findViewById(R.id.bn_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClickOutside() {
        dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bn_collectionBg:
                dismiss();
                PermissionRequestHelper.requestPermissions(mContext,
                        PermissionRequestHelper.STORAGE_PERMISSIONS, new PermissionRequestHelper.OnCheckListener() {
                            @Override
                            public void onCheck() {
                                // The permission check runs after dismiss, and the image request
                                // reaches the fragment only through this callback.
                                TimelinePermissions.requestImagePermission(mTimelineFragment);
                            }
                        });
                break;
            case R.id.bn_cancel:
                dismiss();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
