/*
 * Shows a popup that lets the user add an image to the timeline by taking a photo or picking one
 * from the gallery, or cancel. Each button first dismisses the dialog. The camera and gallery
 * buttons then pass a permission group to PermissionRequestHelper together with the stored
 * Context. When the helper calls onCheck back, the matching TimelinePermissions request runs
 * against the TimelineFragment, so the fragment, not the dialog, receives the outcome.
 */
package com.aldator.timiclient.timeline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.helper.PermissionRequestHelper;
import com.aldator.timiclient.ui.view.BasePopupDialog;

import app.permission.timeline.TimelinePermissions;

public class AddItemDialog extends BasePopupDialog implements View.OnClickListener {
    private TimelineFragment mTimelineFragment;
    private Context mContext;

    /**
     * The Context is needed by the permission helper and the fragment by the permission callbacks;
     * both are kept because the dialog is already dismissed when those calls run.
     */
    public AddItemDialog(Context context, TimelineFragment timelineFragment) {
        super(context);
        mContext = context;
        this.mTimelineFragment = timelineFragment;
    }

    @Override
    public View getPopupView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.pw_add_item_image, container, false);
        view.findViewById(R.id.bn_takePic).setOnClickListener(this);
        view.findViewById(R.id.bn_gallery).setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.bn_takePic:
                dismiss();
                // The camera action asks for the camera permission group, and only from the
                // helper's onCheck callback does it go on to the fragment's camera request.
                PermissionRequestHelper.requestPermissions(mContext,
                        PermissionRequestHelper.CAMERA_PERMISSIONS, new PermissionRequestHelper.OnCheckListener() {
                            @Override
                            public void onCheck() {
                                TimelinePermissions.requestCameraPermission(mTimelineFragment);
                            }
                        });
                break;
            case R.id.bn_gallery:
                dismiss();
                // The gallery action asks for the storage permission group before the fragment's
                // album request.
                PermissionRequestHelper.requestPermissions(mContext,
                        PermissionRequestHelper.STORAGE_PERMISSIONS, new PermissionRequestHelper.OnCheckListener() {
                            @Override
                            public void onCheck() {
                                TimelinePermissions.requestAlbumPermission(mTimelineFragment);
                            }
                        });
                break;
            case R.id.bn_cancel:
                dismiss();
                break;
        }
        // Every click is reported to the analytics tracker, including cancel and ids that match no
        // case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
