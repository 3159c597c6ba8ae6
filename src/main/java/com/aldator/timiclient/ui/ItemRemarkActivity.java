/*
 * Lets the user edit a text remark and attach one photo for an entry, then returns both to the
 * caller as a result. A caller starts it through invoke4Result with a creation time, remark and
 * image path. onResume writes those into the views on each resume. The text watcher keeps mRemark
 * and the length counter in sync, and setImage keeps mImgPath and the thumbnail in sync. The photo
 * can come from the camera or the album, each behind a permission request, or be changed on the
 * photo-detail screen. Confirming returns result code 100 with the REMARK and IMG_PATH extras.
 */
package com.aldator.timiclient.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.aldator.timiclient.R;
import com.aldator.timiclient.helper.PermissionRequestHelper;
import com.aldator.timiclient.ui.view.SelectPicDialog;

import app.common.stats.StatisticsConfig;
import app.permission.media.ItemRemarkPermissions;
import app.common.DateUtils;
import com.lanbelio.util.FileProviderUtils;
import app.common.ImageUtils2;
import app.common.LoadingDialogs;
import app.common.PermissionDialogs;

import java.io.File;
import java.util.Calendar;

/**
 * 账单备注页面
 */
public class ItemRemarkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Base directory where processed camera photos are saved; album picks go into its temp
     * subfolder instead.
     */
    public static final String IMG_BASE_PATH = StatisticsConfig.pendingEvent;
    public static final String IMG_BASE_PATH_SELECT = IMG_BASE_PATH + "/temp/";
    /**
     * Fixed capture target shared by getImageFromCamera, which clears it before each capture, and
     * onActivityResult, which reads it back.
     */
    public static final String IMG_FROM_CAMERA = IMG_BASE_PATH + "/temp/imgFromCamera.jpg";

    /**
     * Request codes that onActivityResult uses to tell the three returning screens apart.
     */
    public static final int REQUEST_TO_ALBUM = 240;
    public static final int REQUEST_TO_CAMERA = 241;
    public static final int REQUEST_TO_PHOTO_DETAIL = 242;

    /**
     * Extra keys used both for the launching intent and for the result intent, so the caller reads
     * the result with the same constants.
     */
    public static final String REMARK = "REMARK";
    public static final String IMG_PATH = "IMG_PATH";

    private static final String CREATE_TIME = "CREATE_TIME";

    /**
     * Upper bound enforced only at confirm time; typing past it just turns the counter red.
     */
    private static final int MAX_LENGTH_OF_REMARK = 300;

    private TextView mTimeTv;
    private TextView mRemarkLimitTv;
    private EditText mRemarkEt;
    private TextView mConfirmTv;
    private ImageView mBackIv;
    private ImageView mPicIv;

    private long mCreateTime;
    private String mRemark;
    private String mImgPath;

    /**
     * Set on every onActivityResult and cleared by checkAndClearBackFromActivityResultFlag, so
     * each return from another screen is reported once.
     */
    private boolean mBackFromActivityResult = false;

    /**
     * Passes the three values as extras read back in onCreate, and plays a slide-in-from-top
     * animation that finish mirrors with out_to_top.
     */
    public static void invoke4Result(Activity activity, int requestCode,
            long createTime, String remark, String imgPath) {
        Intent intent = new Intent(activity, ItemRemarkActivity.class);
        intent.putExtra(CREATE_TIME, createTime);
        intent.putExtra(REMARK, remark);
        intent.putExtra(IMG_PATH, imgPath);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.in_from_top, R.anim.stay_300);
    }

    @Override
    public <T extends View> T $(@IdRes int resId) {
        // Unchecked cast: the caller's assigned type decides T, so a wrong view type fails only at
        // the assignment.
        return (T) findViewById(resId);
    }

    @Override
    public boolean isOpenSync() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras fill the fields before super.onCreate runs; a missing CREATE_TIME becomes 0.
        Intent intent = getIntent();
        mCreateTime = intent.getLongExtra(CREATE_TIME, 0);
        mRemark = intent.getStringExtra(REMARK);
        mImgPath = intent.getStringExtra(IMG_PATH);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_item_remark);
        mTimeTv = $(R.id.tv_time);
        mRemarkLimitTv = $(R.id.tv_remark_limit);
        mRemarkEt = $(R.id.et_remark);
        mConfirmTv = $(R.id.tv_confirm);
        mBackIv = $(R.id.iv_back);
        mPicIv = $(R.id.iv_pic);

        // Only the confirm view is null-checked; the back and picture views are assumed present in
        // the layout.
        if (mConfirmTv != null) {
            mConfirmTv.setOnClickListener(this);
        }
        mBackIv.setOnClickListener(this);
        mPicIv.setOnClickListener(this);

        mRemarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher is the only writer of mRemark from the editor, and it also fires
                // when onResume calls setText. For example, 305 characters show "305/300" in
                // tomato, and 300 show "300/300" in grey.
                mRemark = editable.toString();
                String remarkCount = String
                        .format("%d/%d", mRemark.length(), MAX_LENGTH_OF_REMARK);
                mRemarkLimitTv.setText(remarkCount);

                if (mRemark.length() > MAX_LENGTH_OF_REMARK) {
                    mRemarkLimitTv.setTextColor(getResources().getColor(R.color.tomato));
                } else {
                    mRemarkLimitTv.setTextColor(getResources().getColor(R.color.color_999));
                }
            }
        });
    }

    /**
     * Returns whether an activity result arrived since the last call and resets the flag, so two
     * calls in a row give true then false.
     */
    public boolean checkAndClearBackFromActivityResultFlag() {
        boolean backFromActivityResult = mBackFromActivityResult;
        mBackFromActivityResult = false;
        return backFromActivityResult;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.out_to_top);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The editor is refilled from mRemark on every resume, including after camera or album
        // returns; the watcher has already kept mRemark current, so typed text survives.
        mTimeTv.setText(DateUtils.formatMillis(mCreateTime, "yyyy年MM月dd日"));
        mRemarkEt.setText(mRemark);
        if (!TextUtils.isEmpty(mRemark)) {
            // Puts the cursor after the last character, for example at offset 3 for "abc"; it is
            // skipped when the remark is null or empty.
            mRemarkEt.setSelection(mRemark.length());
        }

        showInputBoard();

        setImage(mImgPath);
    }

    private void showInputBoard() {
        // The focus and keyboard request is posted with a 500 ms delay rather than run at once. It
        // is called again when the picture dialog closes to bring the keyboard back.
        mRemarkEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRemarkEt.setFocusable(true);
                mRemarkEt.setFocusableInTouchMode(true);
                mRemarkEt.requestFocus();

                InputMethodManager imm = (InputMethodManager) mRemarkEt.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mRemarkEt, 0);
            }
        }, 500);
    }

    private void showPhotoDetail() {
        PhotoDetailActivity.invoke4Result(this, REQUEST_TO_PHOTO_DETAIL, mImgPath);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_pic:
                // An empty or null path opens the source picker, and an existing photo opens the
                // detail screen, where it can be replaced or cleared.
                if (TextUtils.isEmpty(mImgPath)) {
                    showSelectPicDialog();
                } else {
                    showPhotoDetail();
                }
                break;
            case R.id.tv_confirm:
                Intent data = new Intent();
                // Over-length text is rejected with a toast and the screen stays open; otherwise
                // the remark and path, which may be null, are returned with result code 100.
                if (mRemark.length() > MAX_LENGTH_OF_REMARK) {
                    toast("备注最大长度为" + MAX_LENGTH_OF_REMARK);
                } else {
                    data.putExtra(REMARK, mRemark);
                    data.putExtra(IMG_PATH, mImgPath);
                    setResult(100, data);
                    finish();
                }
                break;
        }
    }

    private void showSelectPicDialog() {
        final SelectPicDialog dialog = new SelectPicDialog(this);
        dialog.setEventListener(new SelectPicDialog.EventListener() {
            @Override
            public void onTakePhotoFromCamera() {
                // A camera capture is attempted only when external storage is mounted; otherwise a
                // toast is shown and no permission is requested.
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    PermissionRequestHelper.requestPermissions(ItemRemarkActivity.this, PermissionRequestHelper.CAMERA_PERMISSIONS, new PermissionRequestHelper.OnCheckListener() {
                        @Override
                        public void onCheck() {
                            ItemRemarkPermissions.requestCamera(ItemRemarkActivity.this);
                        }
                    });
                } else {
                    LoadingDialogs.showToast(ItemRemarkActivity.this, "没有SD卡");
                }
            }

            @Override
            public void onTakePhotoFromAlbum() {
                PermissionRequestHelper.requestPermissions(ItemRemarkActivity.this, PermissionRequestHelper.STORAGE_PERMISSIONS, new PermissionRequestHelper.OnCheckListener() {
                    @Override
                    public void onCheck() {
                        ItemRemarkPermissions.requestAlbum(ItemRemarkActivity.this);
                    }
                });
            }

            @Override
            public void onDelete() {

            }

            @Override
            public void onCancel() {

            }
        });
        // Whatever option was chosen, closing the dialog reopens the soft keyboard.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showInputBoard();
            }
        });
        dialog.show(false);
    }

    /**
     * Lets any app that handles ACTION_PICK for images return a content Uri; the REQUEST_TO_ALBUM
     * branch resolves it to a file path.
     */
    public void getImageFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_TO_ALBUM);
    }

    public void getImageFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(IMG_FROM_CAMERA);
        // The Uri comes from FileProviderUtils rather than Uri.fromFile, so the camera app gets a
        // provider Uri for the output file.
        Uri uri = FileProviderUtils.fromFile(this, file);
        File fileParent = file.getParentFile();
        // The parent folder is created so the camera app has somewhere to write.
        if (!fileParent.exists()) {
            fileParent.mkdirs();
        }
        // Deleting any old capture means that after the camera returns, the file exists only if a
        // new photo was written. A cancelled capture is therefore ignored even though resultCode
        // is never checked.
        if (file.exists()) {
            file.delete();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("orientation", 0);
        startActivityForResult(intent, REQUEST_TO_CAMERA);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mBackFromActivityResult = true;
        if (requestCode == REQUEST_TO_CAMERA) {
            String path = IMG_FROM_CAMERA;

            File file = new File(path);
            if (file.exists()) {
                // The rotation is read from the source file and applied to the decoded bitmap,
                // which is then re-saved under a millisecond timestamp name. Each capture
                // therefore gets a new file, and the fixed capture file is reused.
                int degree = ImageUtils2.readRotationDegrees(path);
                Bitmap bitmap = ImageUtils2.decodeFile(path, 1000, 1000);
                if (bitmap != null) {
                    if (degree != 0) {
                        bitmap = ImageUtils2.rotateBitmap(bitmap, degree);
                    }
                    String fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
                    path = ImageUtils2.saveAsJpeg(IMG_BASE_PATH, fileName, bitmap);
                    bitmap.recycle();
    
                    setImage(path);
    
                    // Only camera photos are announced to the media scanner; album copies in the
                    // temp folder are not.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(path));
                    intent.setData(uri);
                    sendBroadcast(intent);
                }
            }
        } else if (requestCode == REQUEST_TO_ALBUM) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // A Uri that cannot be resolved to a path gives null and is silently ignored.
                    // Exceptions during resolve, decode or save end in a toast.
                    String path = ImageUtils2.getRealPath(this, uri);

                    if (path != null) {
                        int degree = ImageUtils2.readRotationDegrees(path);
                        Bitmap bitmap = ImageUtils2.decodeFile(path, 1000, 1000);
                        if (bitmap != null) {
                            if (degree != 0) {
                                bitmap = ImageUtils2.rotateBitmap(bitmap, degree);
                            }
                            String fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
                            path = ImageUtils2.saveAsJpeg(IMG_BASE_PATH_SELECT, fileName, bitmap);
                            bitmap.recycle();
                            setImage(path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("图片读取失败");
                }
            }
        } else if (requestCode == REQUEST_TO_PHOTO_DETAIL) {
            if (data != null) {
                // The detail screen's "result" extra replaces the current path; a null value
                // clears mImgPath, so the next tap opens the picker again.
                String path = data.getStringExtra("result");

                setImage(path);
            }
        }
    }

    /**
     * Updates the field that confirm returns and loads the image circle-cropped, passing
     * remark_camera as the fallback drawable for an empty path.
     */
    public void setImage(String picPath) {
        mImgPath = picPath;
        ImageUtils2.loadImageWithOptions(mPicIv, picPath, R.drawable.remark_camera, new CircleCrop());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Grant results are forwarded to ItemRemarkPermissions, which owns the permission request
        // codes used here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ItemRemarkPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Shows the denied-permission dialog for the camera; showNeverAskAgain1 does the same for
     * storage access.
     */
    public void showNeverAskAgain() {
        PermissionDialogs.showPermissionDenied(this, "相机");
    }

    public void showNeverAskAgain1() {
        PermissionDialogs.showPermissionDenied(this, "读写手机存储");
    }
}
