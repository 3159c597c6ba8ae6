/*
 * Popup dialog offering album, camera, delete and cancel actions. getPopupView inflates the
 * layout, keeps the four buttons and routes their clicks to onClick. onClick calls the matching
 * EventListener method if a listener is set and then dismisses. A click outside only dismisses,
 * and show(boolean) decides whether the delete button appears.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class SelectPicDialog extends BasePopupDialog implements View.OnClickListener {

    public Button mFromAlbumBtn;
    public Button mFromCameraBtn;
    public Button mDeleteBtn;
    public Button mCancelBtn;

    /**
     * Optional; without it, each of the four buttons still dismisses the dialog.
     */
    public EventListener mEventListener;

    public SelectPicDialog(Context context) {
        super(context);
    }

    @Override
    public View getPopupView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.popwindow_new, parent, false);
        mFromAlbumBtn = (Button) view.findViewById(R.id.btn_pick_photo);
        mFromCameraBtn = (Button) view.findViewById(R.id.btn_take_photo);
        mDeleteBtn = (Button) view.findViewById(R.id.btn_del);
        mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);


        mFromAlbumBtn.setOnClickListener(this);
        mFromCameraBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each known button calls its callback before dismiss; any other id does nothing here but
        // is still tracked below.
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (mEventListener != null) {
                    mEventListener.onCancel();
                }
                dismiss();
                break;
            case R.id.btn_del:
                if (mEventListener != null) {
                    mEventListener.onDelete();
                }
                dismiss();
                break;
            case R.id.btn_pick_photo:
                if (mEventListener != null) {
                    mEventListener.onTakePhotoFromAlbum();
                }
                dismiss();
                break;
            case R.id.btn_take_photo:
                if (mEventListener != null) {
                    mEventListener.onTakePhotoFromCamera();
                }
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onClickOutside() {
        dismiss();
    }

    public void setEventListener(EventListener eventListener){
        mEventListener = eventListener;
    }

    /**
     * super.show() runs first, and mDeleteBtn is only assigned in getPopupView, so that must have
     * run by then; the visibility set here replaces the layout's value on every call.
     */
    public void show(boolean showDelete){
        super.show();
        if (showDelete) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks from the popup; one of them is called per button click, just before the dialog is
     * dismissed.
     */
    public interface EventListener{
        void onTakePhotoFromAlbum();

        void onTakePhotoFromCamera();

        void onDelete();

        void onCancel();
    }
}
