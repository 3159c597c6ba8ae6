/*
 * Shows the signed-in user's profile screen and lets the user change the avatar and birthday, or
 * open the screens for nickname, sex, account name and account closing. Clicks on the rows go
 * through onClick. A new avatar goes from modifyAvatar to a permission request, then through
 * onActivityResult and savePic to savePhoto, which writes the JPEG under IMAGE_PATH, gets an
 * upload token, uploads the image and sends the resulting URL to the server. A new birthday starts
 * in show_birthday's three-wheel picker, whose listeners keep the shared birthday field current,
 * and modify_birthday then sends that field. onResume refreshes the rows from the session, and a
 * receiver registered in onCreate and removed in onDestroy can close the screen.
 */
package com.aldator.timiclient.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.domain.User;
import com.aldator.timiclient.helper.PermissionRequestHelper;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.network.model.ResponseQiniuToken;
import com.aldator.timiclient.ui.view.OnWheelChangedListener;
import com.aldator.timiclient.ui.view.SelectPicPopupWindow;
import com.aldator.timiclient.ui.view.UserCenterItemView;
import com.aldator.timiclient.ui.view.WheelView;

import app.content.ContentNotifier;
import app.network.TimiApiClient;
import app.ads.UserSession;
import app.permission.media.UserPermissions;
import app.ui.widget.WheelArrayAdapter;
import app.common.FeedbackManager;
import com.lanbelio.util.FileProviderUtils;
import app.common.ImageUtils2;
import app.common.LoadingDialogs;
import app.common.LoadingSubscriber;
import app.common.Logger;
import app.common.PermissionDialogs;
import app.common.QiniuUploader;
import app.net.callback.EmptyResultSubscriber;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class UserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Date text as built by createDate, with the year unpadded and month and day zero-padded. The
     * picker's wheel listeners write it, and setOriTime and modify_birthday read it; it starts
     * null, so the picker first opens on today's date.
     */
    private String birthday;
    /**
     * Set by every onActivityResult call; checkAndClearBackFromActivityResultFlag reads and clears
     * it in one step.
     */
    public boolean mBackFromActivityResult = false;
    /**
     * Last year and month read from the wheels by the year and month listeners; setOriTime also
     * uses them to size the day list. Both start at 0.
     */
    private int year;
    private int month;
    private SelectPicPopupWindow menuWindow;
    /**
     * Static, so it is null until the first onCreate sets it. It ends in a separator, so savePhoto
     * and doTakePhoto can append photo.jpg directly and share the same file.
     */
    public static String IMAGE_PATH;
    private ViewGroup mPortraitVg;
    private UserCenterItemView nickNameView;
    private UserCenterItemView sexView;
    private UserCenterItemView birthdayView;
    private UserCenterItemView userIdView;
    private ImageView mPortraitIv;
    private TextView tvCloseAccount;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity, not only while it is in front.
     */
    private MyBroadcastReciver reciver;


    /**
     * Binds the rows, routes all their clicks to this activity's onClick, and loads the current
     * avatar cropped to a circle, with myself_pic as the placeholder.
     */
    private void initView() {
        mPortraitVg = (ViewGroup) $(R.id.vg_portrait);
        mPortraitIv = (ImageView) $(R.id.iv_portrait);
        nickNameView = (UserCenterItemView) $(R.id.uc_nickname);
        sexView = (UserCenterItemView) $(R.id.uc_sex);
        birthdayView = (UserCenterItemView) $(R.id.uc_birthday);
        userIdView = (UserCenterItemView) $(R.id.uc_user_id);
        tvCloseAccount = (TextView) $(R.id.tv_close_account);

        mPortraitVg.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        sexView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        userIdView.setOnClickListener(this);
        tvCloseAccount.setOnClickListener(this);

        ImageUtils2.loadImageWithOptions(mPortraitIv, UserSession.getInstance().getImgUrl2(), R.drawable.myself_pic, new CircleCrop());
    }

    private void modify_birthday() {
        // Sends the birthday field as the picker's listeners last set it, keyed by the session
        // user's id.
        Observable<ResponseBase> observable = TimiApiClient.getInstance().setBirthday(UserSession.getInstance().getId2(), birthday);
        // The trailing strings are the progress, success and failure texts ("please wait",
        // "changed", "change failed").
        LoadingSubscriber<ResponseBase> setBirthday = new LoadingSubscriber<>(observable, new EmptyResultSubscriber<ResponseBase>() {
            @Override
            public void onSuccess(ResponseBase base) {
                super.onSuccess(base);
                UserSession.getInstance().setBirthday(birthday);
                ContentNotifier.getInstance().notifyUserChanged();
                birthdayView.setData(birthday);
            }
        }, UserActivity.this, "请稍后...", "修改成功", "修改失败");
        // The session, listeners and birthday row are updated in onSuccess, once the server has
        // accepted the change.
        // Closes the date picker dialog opened by show_birthday.
        LoadingDialogs.dismissCustomDialog();
    }

    /**
     * Maps the EXIF orientation tag of the file to a clockwise angle: rotate-90 gives 90,
     * rotate-180 gives 180 and rotate-270 gives 270. Every other value, including mirrored tags,
     * or a missing tag read as normal, gives 0. A read error is printed and also yields 0, so
     * callers never handle an exception.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Logger.log("--------" + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     *
     * @return Bitmap
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        // Rotation is about the origin; createBitmap with filtering then fits the bounds to the
        // turned image, so a 90 or 270 degree turn swaps the sides, e.g. 400x300 becomes 300x400.
        matrix.postRotate(angle);
        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the photo as a quality-100 JPEG, replacing any file at path because append is false.
     * It returns false only when an exception is thrown while opening, compressing, flushing or
     * closing.
     */
    public static boolean saveImage(Bitmap photo, String path) {
        boolean result = true;
        BufferedOutputStream bos = null;

        try {
            bos = new BufferedOutputStream(new FileOutputStream(path, false));
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Closes the stream when an exception skipped the close inside try; any error from
            // this close is discarded so the result stays as set.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }

    /**
     * Closes this screen when a broadcast with the action registered in onCreate carries a
     * non-empty author extra.
     */
    public class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The analytics hook runs first, before the action is checked.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals("cn.abel.action.broadcast")) {
                if (intent.getStringExtra("author").length() > 0) {
                    UserActivity.this.finish();
                }
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("个人中心");
        setContentView(R.layout.activity_user);
        handler = new Handler();
        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.abel.action.broadcast");
        reciver = new MyBroadcastReciver();
        registerReceiver(reciver, filter);

        // Points into the app's private files directory, under a TIMI folder.
        IMAGE_PATH = getFilesDir() + File.separator + "TIMI" + File.separator;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(reciver);
    }


    /**
     * Labels behind the three wheels. A wheel's current position is used directly as an index
     * here, so each array must match the adapter now on its wheel; dayArrayString is replaced
     * whenever year or month changes.
     */
    private String[] yearArrayString = null;
    private String[] dayArrayString = null;
    private String[] monthArrayString = null;

    public Handler handler;

    //客户端保存头像
    private void savePhoto(byte[] photoBytes) {
        // No bytes means nothing to save or upload.
        if (photoBytes == null)
            return;
        try {
            // The decoded bitmap is kept in the field for the upload, while the raw bytes are
            // written to disk unchanged.
            bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
            // Same file that doTakePhoto gives the camera, so for a camera shot the file is
            // replaced by its own re-encoded bytes.
            File file = new File(IMAGE_PATH + "photo.jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            imagePath = file.getAbsolutePath();
            FileOutputStream fos = new FileOutputStream(new File(imagePath));
            try {
                fos.write(photoBytes);
                fos.flush();
            } finally {
                fos.close();
            }

            //计算旋转图片角度
            int angle = UserActivity.readPictureDegree(imagePath);
            if (Math.abs(angle) > 0) {
                //根据角度旋转图片
                bitmap = UserActivity.rotaingImageView(angle, bitmap);
            }

            UploadManager uploadManager = QiniuUploader.getUploadManager();
            // The same key goes to the token request and to put, so the upload is stored under the
            // key the token was asked for.
            final String file_key = QiniuUploader.buildFilePath(1);
            // The map step starts the upload itself once a token arrives and returns null. The
            // outer subscriber only waits on the token step, with empty success and failure texts.
            Observable<String> observable = TimiApiClient.getInstance().getQiniuToken(UserSession.getInstance().getId2(),
                    file_key).map(new Func1<ResponseQiniuToken, String>() {
                @Override
                public String call(ResponseQiniuToken it) {
                    String token = it.token;
                    // Re-compresses the bitmap field at upload time, so the rotated version set
                    // above is the one sent.
                    uploadManager.put(ImageUtils2.compressToJpegLimit(bitmap), file_key, token,

                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    // On a failed upload nothing more happens and no URL is sent.
                                    // On success the avatar URL is a fixed base prefix joined with
                                    // the key the upload reports.
                                    if (info.isOK()) {
                                        final String avatarUrl = "https://cdn.example/" + key;

                                        Observable<ResponseBase> observable = TimiApiClient.getInstance().setAvatarUrl(UserSession.getInstance().getId2(), avatarUrl);

                                        // After the server accepts the URL, the portrait is
                                        // reloaded as a circle, the session image URL is updated,
                                        // the feedback session is refreshed and user-change
                                        // listeners are notified.
                                        LoadingSubscriber<ResponseBase> setAvatarSubscriber = new LoadingSubscriber(observable, new EmptyResultSubscriber<ResponseBase>() {
                                            @Override
                                            public void onSuccess(ResponseBase responseBase) {
                                                super.onSuccess(responseBase);
                                                ImageUtils2.loadImageTransformed(mPortraitIv, avatarUrl, new CircleCrop());
                                                UserSession.getInstance().setImgUrl(avatarUrl);
                                                FeedbackManager.getInstance().refreshSession();
                                                ContentNotifier.getInstance().notifyUserChanged();
                                            }
                                        }, UserActivity.this, "正在上传...", "头像上传成功", "上传失败");
                                    }

                                }
                            }, null);

                    return null;
                }
            });

            LoadingSubscriber<String> upload = new LoadingSubscriber(observable, new EmptyResultSubscriber(),
                    UserActivity.this, "正在上传...", "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last decoded avatar, read later by the upload inside savePhoto.
     */
    private Bitmap bitmap;
    /**
     * Target photo file. doTakePhoto and savePhoto set it, and onActivityResult reads it for
     * camera results.
     */
    private String imagePath;

    /**
     * Camera path. It decodes at a quarter of each side (inSampleSize 4, so a 4000x3000 shot
     * decodes to about 1000x750), turns the image upright by its EXIF angle, and compresses it. It
     * recycles both bitmaps, since only the bytes are kept, and hands those bytes to savePhoto.
     */
    private void savePic(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        Bitmap uprightBitmap = null;
        //不可更改设备的拍摄方向，尝试对bitmap进行处理
        int degree = ImageUtils2.readRotationDegrees(imgPath);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            uprightBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            uprightBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
        }
        if (uprightBitmap != null) {
            byte[] bytes = ImageUtils2.compressToJpegLimit(uprightBitmap);
            bitmap.recycle();
            uprightBitmap.recycle();
            savePhoto(bytes);
        }
    }

    /**
     * Gallery path. It decodes the content URI within 720 by 1280 and passes the compressed bytes
     * to savePhoto; a null decode is only logged.
     */
    private void savePic(Uri uri) {
        Bitmap bitmap = ImageUtils2.decodeScaled(this, uri, 720, 1280);
        if (bitmap == null) {
            Logger.log("bitmap is null" + bitmap);
        } else {
            savePhoto(ImageUtils2.compressToJpegLimit(bitmap));
        }
    }

    /**
     * Explains why storage and camera access is needed. Confirm starts the take-photo or
     * pick-photo permission request, as takePhoto selects; cancel only closes the dialog.
     */
    private void showTipsDialog(final boolean takePhoto) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("存储空间/照片相机权限说明")
                .setMessage("用于上传、修改、设置用户头像过程中拍摄、读取、写入相册")

                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (takePhoto) {
                            UserPermissions.requestTakePhoto(UserActivity.this);
                        } else {
                            UserPermissions.requestPickPhoto(UserActivity.this);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Builds the date dialog. Years run from the current year minus 100 to the current year, which
     * is 101 entries, so a current year Y gives Y-100 through Y. Months run from 1 to 12, and the
     * day list is rebuilt from the chosen year and month.
     */
    private void show_birthday() {
        View outerView = View.inflate(this, R.layout.modify_date_dialog, null);
        final WheelView yearWheel = (WheelView) outerView.findViewById(R.id.time_year);
        final WheelView monthWheel = (WheelView) outerView.findViewById(R.id.time_month);
        final WheelView dayWheel = (WheelView) outerView.findViewById(R.id.time_day);

        yearWheel.setVisibleItems(3);
        monthWheel.setVisibleItems(3);
        dayWheel.setVisibleItems(3);

        yearArrayString = getYEARArray(Calendar.getInstance().get(Calendar.YEAR) - 100, 101);
        monthArrayString = getDayArray(12);
        yearWheel.setAdapter(new WheelArrayAdapter<>(0, yearArrayString));// 设置"年"的显示数据
        monthWheel.setAdapter(new WheelArrayAdapter<>(1, monthArrayString));

        yearWheel.addChangingListener(new OnWheelChangedListener() {

            // Reads both wheels' current items rather than newValue, then rebuilds the day labels
            // for that month. It clamps the day position so it never indexes past the new array:
            // moving from a 31st to February of a non-leap year shrinks 31 entries to 28, and the
            // day drops from index 30 to 27.
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 判断年
                year = Integer.parseInt(yearArrayString[yearWheel.getCurrentItem()]);
                month = Integer.parseInt(monthArrayString[monthWheel.getCurrentItem()]);
                dayArrayString = getDayArray(getDay(year, month));
                dayWheel.setAdapter(new WheelArrayAdapter<>(2, dayArrayString));
                if (dayWheel.getCurrentItem() >= dayArrayString.length) {
                    dayWheel.setCurrentItem(dayArrayString.length - 1);
                }
                birthday = getDate(yearWheel, monthWheel, dayWheel);
            }
        });

        monthWheel.addChangingListener(new OnWheelChangedListener() {

            // Same steps as the year listener, so a change on either wheel leaves the day list
            // matching the month.
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // 判断月
                year = Integer.parseInt(yearArrayString[yearWheel.getCurrentItem()]);
                month = Integer.parseInt(monthArrayString[monthWheel.getCurrentItem()]);
                dayArrayString = getDayArray(getDay(year, month));
                dayWheel.setAdapter(new WheelArrayAdapter<>(2, dayArrayString));
                if (dayWheel.getCurrentItem() >= dayArrayString.length) {
                    dayWheel.setCurrentItem(dayArrayString.length - 1);
                }
                birthday = getDate(yearWheel, monthWheel, dayWheel);
            }
        });

        // Changing the day never changes the list length, so only the date text is rebuilt.
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                birthday = getDate(yearWheel, monthWheel, dayWheel);
            }
        });

        // Positions the wheels before the dialog is shown, and this also sets dayArrayString,
        // which getDate needs.
        setOriTime(yearWheel, monthWheel, dayWheel);
        LoadingDialogs.showCustomDialog(this, this, outerView, getString(R.string.select_date));
    }

    public boolean checkAndClearBackFromActivityResultFlag() {
        boolean result = mBackFromActivityResult;
        mBackFromActivityResult = false;
        return result;
    }

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, UserActivity.class);
        context.startActivity(starter);
    }

    public void doPickPhotoFromGallery() {
        // Request code 54 is the gallery branch in onActivityResult.
        final Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 54);
        TimiApplication.isBlockSplash = true;
    }

    /**
     * Points the camera at photo.jpg under IMAGE_PATH through a content URI from
     * FileProviderUtils, and records the path in imagePath. onActivityResult checks that path for
     * request code 53.
     */
    public void doTakePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(IMAGE_PATH + "photo.jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        imagePath = file.getAbsolutePath();
        // 下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.fromFile(this, file));
        startActivityForResult(intent, 53);
        TimiApplication.isBlockSplash = true;
    }

    /**
     * 组装日期
     */
    public String createDate(String year_str, String month_str, String day_str) {
        String date = "";
        String month = "";
        String day = "";
        if (month_str.length() == 1) {// 月份是一个数字
            month = "0" + month_str;
        } else {
            month = month_str;
        }
        if (day_str.length() == 1) {// 日是一个数字
            day = "0" + day_str;
        } else {
            day = day_str;
        }
        date += year_str + "-" + month + "-" + day;
        return date;
    }

    /**
     * 返回值在数组中的位置，找不到时返回 0
     */
    public int getNumData(String date, String[] strArr) {
        int index_int = 0;
        for (int i = 0; i < strArr.length; i++) {
            String index = strArr[i];
            if (date.equals(index)) {
                index_int = i;
                break;
            }
        }
        return index_int;
    }

    /**
     * 组装日期
     */
    public String getDate(WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        String date_str = "";
        date_str = createDate((yearArrayString[yearWheel.getCurrentItem()]),
                (monthArrayString[monthWheel.getCurrentItem()]),
                (dayArrayString[dayWheel.getCurrentItem()]));
        return date_str;
    }

    /**
     * 返回月份的天数
     */
    public int getDay(int year, int month) {
        int day = 30;
        boolean leapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = leapYear ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * 获取天数数组
     */
    public String[] getDayArray(int day) {
        String[] dayArr = new String[day];
        for (int i = 0; i < day; i++) {
            dayArr[i] = (i + 1) + "";
        }

        return dayArr;
    }

    /**
     * 获取从 start_year 开始的年份数组
     */
    public String[] getYEARArray(int start_year, int year) {
        String[] yearArr = new String[year];
        for (int i = 0; i < year; i++) {
            yearArr[i] = (start_year + i) + "";
        }

        return yearArr;
    }

    /**
     * 非Service，于是用该方法授予URI对外访问读写权限
     */
    public void grantIntent(Intent intent) {
        // URI grant flags are added only on API 24 (Android 7.0) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * Popup with take-photo and pick-photo buttons. Each first requests camera or storage
     * permissions through PermissionRequestHelper, and onCheck then hands off to UserPermissions.
     */
    public void modifyAvatar() {
        menuWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The popup closes before any permission request starts, whichever button was
                // pressed.
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.btn_take_photo:
                        PermissionRequestHelper.requestPermissions(UserActivity.this, PermissionRequestHelper.CAMERA_PERMISSIONS, new PermissionRequestHelper.OnCheckListener() {
                            @Override
                            public void onCheck() {
                                UserPermissions.requestTakePhoto(UserActivity.this);
                            }
                        });
                        break;
                    case R.id.btn_pick_photo:
                        PermissionRequestHelper.requestPermissions(UserActivity.this, PermissionRequestHelper.STORAGE_PERMISSIONS, new PermissionRequestHelper.OnCheckListener() {
                            @Override
                            public void onCheck() {
                                UserPermissions.requestPickPhoto(UserActivity.this);
                            }
                        });
                        break;
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }, 0, null);
        // 显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mBackFromActivityResult = true;

        if (requestCode == 54) {
            if (data != null) {
                savePic(data.getData());
            }
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 53) {
                Logger.log("data-------------" + data);
                File file = new File(imagePath);
                if (file.exists()) {
                    savePic(file.getAbsolutePath());
                } else if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Object thumbnail = bundle.get("data");
                        if (thumbnail != null) {
                            Bitmap bitmap = (Bitmap) thumbnail;
                            if (bitmap != null) {
                                byte[] bytes = ImageUtils2.compressToJpegLimit(bitmap);
                                savePhoto(bytes);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to UserPermissions, which owns the request codes.
        UserPermissions.handlePermissionResult(this, requestCode, grantResults);
    }


    /**
     * Shows the permission-denied dialog naming the camera; showNeverAskAgain1 does the same for
     * reading and writing phone storage.
     */
    public void showNeverAskAgain() {
        PermissionDialogs.showPermissionDenied(this, "相机");
    }

    public void showNeverAskAgain1() {
        PermissionDialogs.showPermissionDenied(this, "读写手机存储");
    }

    /**
     * Single handler for the rows and for bt_ok_0, which initView does not bind. show_birthday
     * hands this activity to LoadingDialogs.showCustomDialog, and that is how the confirm click
     * can arrive here.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vg_portrait:
                modifyAvatar();
                break;
            case R.id.uc_nickname:
                startActivity(new Intent(this, NickNameActivity.class));
                break;
            case R.id.uc_sex:
                startActivity(new Intent(this, SexActivity.class));
                break;
            case R.id.bt_ok_0:
                modify_birthday();
                break;
            case R.id.uc_birthday:
                show_birthday();
                break;
            case R.id.uc_user_id:
                // The account name can be changed only once; afterwards the toast says so.
                if (!UserSession.getInstance().isNameChanged()) {
                    startActivity(new Intent(this, CountNameActivity.class));
                } else {
                    LoadingDialogs.showToast(this, "账号只能修改一次");
                }
                break;
            case R.id.tv_close_account:
                startActivity(new Intent(this, CloseAccountActivity.class));
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again after the nickname, sex and account screens close, so their edits show
        // without extra callbacks.
        updateUserViewsData(UserSession.getInstance().getUser());
    }

    private void updateUserViewsData(User user) {
        nickNameView.setData(TextUtils.isEmpty(user.getNickname()) ? "未设置" : user.getNickname());
        // Sex 0 shows female, 1 male, and any other value "not set".
        sexView.setData(user.getSex() == 0 ? "女" : user.getSex() == 1 ? "男" : "未设置");
        birthdayView.setData(user.getBirthday());
        userIdView.setData(user.getName());
    }

    /**
     * Puts the wheels on the stored birthday, or on today's date when none is set. Leading zeros
     * are stripped so "1990-03-07" matches the labels "3" and "7". A stored value with fewer than
     * three dash-separated parts would throw.
     */
    public void setOriTime(final WheelView yearWheel, final WheelView monthWheel, final WheelView dayWheel) {
        Logger.log("birthday" + birthday);
        if (!TextUtils.isEmpty(birthday)) {
            String[] split = birthday.split("-");
            if(split[1].startsWith("0")){
                split[1] = split[1].substring(1);
            }
            if(split[2].startsWith("0")){
                split[2] = split[2].substring(1);
            }
            yearWheel.setCurrentItem(getNumData(split[0], yearArrayString));
            monthWheel.setCurrentItem(getNumData(split[1], monthArrayString));
            dayArrayString = getDayArray(getDay(year, month));
            dayWheel.setAdapter(new WheelArrayAdapter<>(2, dayArrayString));
            dayWheel.setCurrentItem(getNumData(split[2], dayArrayString));
        } else {
            Calendar calendar = Calendar.getInstance();//获取当前日期
            int currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to match the month labels.
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            int currentDay = calendar.get(Calendar.DATE);
            yearWheel.setCurrentItem(getNumData(String.valueOf(currentYear), yearArrayString));
            monthWheel.setCurrentItem(getNumData(String.valueOf(currentMonth), monthArrayString));
            dayArrayString = getDayArray(getDay(year, month));
            dayWheel.setAdapter(new WheelArrayAdapter<>(2, dayArrayString));
            dayWheel.setCurrentItem(getNumData(String.valueOf(currentDay), dayArrayString));
        }
    }
}
