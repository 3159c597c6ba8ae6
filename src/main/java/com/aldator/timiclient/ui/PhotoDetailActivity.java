/*
 * Shows a photo full screen and lets the user keep it, replace it or clear it, returning the
 * outcome to the caller through the activity result. invoke4Result opens the screen with a
 * starting image path. The replace button opens SelectPicDialog, whose camera and album choices go
 * through PermissionRequestHelper before PhotoDetailPermissions is asked to proceed.
 * onActivityResult decodes the returned image, applies its stored rotation, saves a new JPEG and
 * makes it current through setImage, which also updates mImgPath. Confirm sends mImgPath back with
 * result code 100, and delete sends a null path the same way.
 */
package com.aldator.timiclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.helper.PermissionRequestHelper;
import com.aldator.timiclient.ui.view.SelectPicDialog;

import app.common.stats.StatisticsConfig;
import com.lanbelio.util.FileProviderUtils;
import app.common.ImageUtils2;
import app.common.PermissionDialogs;
import app.permission.media.PhotoDetailPermissions;

import java.io.File;
import java.util.Calendar;

public class PhotoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root folder for saved photos; camera captures are saved here, album picks under its temp
     * subfolder.
     */
    public static final String IMG_BASE_PATH = StatisticsConfig.pendingEvent;
    public static final String IMG_BASE_PATH_SELECT = IMG_BASE_PATH + "/temp/";
    /**
     * Fixed capture target reused for every camera shot; it is deleted before each capture and
     * re-encoded to a timestamped file afterwards.
     */
    public static final String IMG_FROM_CAMERA = IMG_BASE_PATH + "/temp/imgFromCamera.jpg";
    public static final String IMAGE_PATH = "IMAGE_PATH";
    /**
     * Path currently shown and returned on confirm; null after a delete.
     */
    public String mImgPath;
    private Button mConfirmBtn, mReplaceBtn;
    private ImageView mPhotoDetailIv;//照片详情
    /**
     * Request codes that let onActivityResult tell an album pick from a camera capture.
     */
    public static final int REQUEST_TO_ALBUM = 0xf0;
    public static final int REQUEST_TO_CAMERA = 0xf1;
    
    /**
     * Set on every activity result and cleared only by checkAndClearBackFromActivityResultFlag.
     */
    private boolean mBackFromActivityResult = false;//从其他Activity返回的标志

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_detail);
        initView();
        // Views must exist before setImage loads into mPhotoDetailIv; a missing extra gives a null
        // path.
        setImage(getIntent().getStringExtra(IMAGE_PATH));
    }
    
    private void initView() {
        mReplaceBtn = (Button) findViewById(R.id.btn_replace);
        mConfirmBtn = (Button) findViewById(R.id.btn_confirm);
        mPhotoDetailIv = (ImageView) findViewById(R.id.iv_photodetail);
        mReplaceBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        // The image view shares this listener but has no case in onClick, so tapping it only
        // reaches the analytics call.
        mPhotoDetailIv.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_replace:
            showSelectPicDialog();
            break;
        case R.id.btn_confirm:
            Intent intent = new Intent();
            intent.putExtra("result", mImgPath);
            // The result code is the fixed value 100 rather than RESULT_OK, so callers must test
            // for 100; the path travels under the extra key result.
            PhotoDetailActivity.this.setResult(100, intent);
            PhotoDetailActivity.this.finish();
            break;
        default:
            break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setImage(String path) {
        mImgPath = path;
        ImageUtils2.loadImage(mPhotoDetailIv, path);
    }

    /**
     * Reads and resets in one step, so each return from another activity is reported once; a
     * second call returns false until the next onActivityResult.
     */
    public boolean checkAndClearBackFromActivityResultFlag() {
        boolean fromActivityResult = mBackFromActivityResult;
        mBackFromActivityResult = false;
        return fromActivityResult;
    }
    
    /**
     * The caller gets the outcome in its own onActivityResult under requestcode, with result code
     * 100 from confirm or delete.
     */
    public static void invoke4Result(Activity activity, int requestcode, String imgPath) {
        Intent intent = new Intent();
        intent.putExtra(IMAGE_PATH, imgPath);
        intent.setClass(activity, PhotoDetailActivity.class);
        activity.startActivityForResult(intent, requestcode);
    }

    public void getImageFromAlbum() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, REQUEST_TO_ALBUM);
    }

    public void getImageFromCamera() {
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // The Uri is built before the folder is made; the folder is then created if needed and any
        // earlier capture deleted, so a file at this path after the camera returns must be the new
        // shot.
        File imgFromCamera = new File(IMG_FROM_CAMERA);
        Uri fromFile = FileProviderUtils.fromFile(this, imgFromCamera);
        if (!imgFromCamera.getParentFile().exists()) {
            imgFromCamera.getParentFile().mkdirs();
        }
        
        if (imgFromCamera.exists()) {
            imgFromCamera.delete();
        }
        
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, fromFile);
        getImageByCamera.putExtra("orientation", 0);
        startActivityForResult(getImageByCamera, REQUEST_TO_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Raised before the request code is checked, so even cancelled or unrelated results set
        // it.
        mBackFromActivityResult = true;

        if (requestCode == REQUEST_TO_CAMERA) {
            String path = IMG_FROM_CAMERA;
            File file = new File(path);
            // resultCode is not consulted; the presence of the capture file decides whether a
            // photo was taken.
            if (file.exists()) {
                // Rotation is read from the original file before decoding, since a decoded Bitmap
                // keeps no orientation tag; a nonzero angle such as 90 is passed to rotateBitmap.
                int rotate = ImageUtils2.readRotationDegrees(path);

                Bitmap bitmap = ImageUtils2.decodeFile(path, 1000, 1000);
                if (bitmap != null) {
                    if (rotate != 0) {
                        bitmap = ImageUtils2.rotateBitmap(bitmap, rotate);
                    }

                    Calendar calendar = Calendar.getInstance();
                    // A millisecond timestamp name gives each capture its own file and leaves the
                    // fixed capture path free for the next shot; the bitmap is recycled once
                    // written and only the saved path is kept.
                    String imgPath = ImageUtils2.saveAsJpeg(IMG_BASE_PATH,
                            calendar.getTimeInMillis() + ".jpg", bitmap);
                    bitmap.recycle();

                    setImage(imgPath);

                    // Camera photos are announced to the media scanner so they are indexed; album
                    // picks below skip this step.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(imgPath));
                    intent.setData(uri);
                    sendBroadcast(intent);
                }
            }
        } else if (requestCode == REQUEST_TO_ALBUM) {
            // A cancelled picker returns no data, so the current image stays unchanged.
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // The content Uri is resolved to a file path; a null path, an undecodable file
                    // or any exception leaves the current image as it was.
                    String path = ImageUtils2.getRealPath(this, uri);
                    if (path != null) {
                        int rotate = ImageUtils2.readRotationDegrees(path);
                        Bitmap bitmap = ImageUtils2.decodeFile(path, 1000, 1000);
                        if (bitmap != null) {
                            if (rotate != 0) {
                                bitmap = ImageUtils2.rotateBitmap(bitmap, rotate);
                            }

                            Calendar calendar = Calendar.getInstance();
                            String imgPath = ImageUtils2.saveAsJpeg(IMG_BASE_PATH_SELECT,
                                    calendar.getTimeInMillis() + ".jpg", bitmap);
                            bitmap.recycle();
                            setImage(imgPath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void showSelectPicDialog() {
        SelectPicDialog picDialog = new SelectPicDialog(this);
        // Each choice asks PermissionRequestHelper for its permission group and passes an onCheck
        // callback that hands off to PhotoDetailPermissions.
        picDialog.setEventListener(new SelectPicDialog.EventListener() {

            @Override
            public void onTakePhotoFromCamera() {
                PermissionRequestHelper.requestPermissions(PhotoDetailActivity.this,
                                                           PermissionRequestHelper.CAMERA_PERMISSIONS,
                                                           new PermissionRequestHelper.OnCheckListener() {
                    @Override
                    public void onCheck() {
                        PhotoDetailPermissions.requestCamera(PhotoDetailActivity.this);
                    }
                });
            }
            
            @Override
            public void onTakePhotoFromAlbum() {
                PermissionRequestHelper.requestPermissions(PhotoDetailActivity.this,
                                                           PermissionRequestHelper.STORAGE_PERMISSIONS,
                                                           new PermissionRequestHelper.OnCheckListener() {
                    @Override
                    public void onCheck() {
                        PhotoDetailPermissions.requestAlbum(PhotoDetailActivity.this);
                    }
                });
            }
            
            @Override
            public void onDelete() {
                // Delete clears the path and then reuses the confirm branch, so the caller
                // receives result 100 with a null result extra and the screen finishes.
                setImage(null);
                onClick(mConfirmBtn);
            }
            
            @Override
            public void onCancel() {
            }
        });
        picDialog.show(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are forwarded so PhotoDetailPermissions can match them to the request it
        // made.
        PhotoDetailPermissions.handlePermissionResult(this, requestCode, grantResults);
    }
    
    /**
     * Shows the permission-denied dialog for the camera; showNeverAskAgain1 does the same for
     * storage read and write.
     */
    public void showNeverAskAgain() {
        PermissionDialogs.showPermissionDenied(this, "相机");
    }
    
    public void showNeverAskAgain1() {
        PermissionDialogs.showPermissionDenied(this, "读写手机存储");
    }
}
