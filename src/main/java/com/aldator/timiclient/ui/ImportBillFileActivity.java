/*
 * Screen for importing an exported bill file into a new ledger book. The user picks a bill source
 * with two radio buttons, chooses a file through the system document picker, names the book and
 * may give a password, then commits. The chosen file arrives in onActivityResult, which keeps both
 * its content Uri and a resolved path. The commit handler checks the purchase state from
 * UserSession and the required inputs, then uploads on an IO thread. The expiry line is filled at
 * creation and refreshed when payment or import-state events arrive through EventBus.
 */
package com.aldator.timiclient.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.network.model.ResponseUploadBill;
import com.aldator.timiclient.trade.PaidServiceActivity;
import com.aldator.timiclient.ui.view.TitleView;

import de.greenrobot.event.EventBus;

import app.network.TimiApiClient;
import app.ads.UserSession;
import app.permission.media.ImportBillPermissions;
import app.common.DateUtils;
import app.common.FileUtils;
import app.common.PermissionDialogs;
import app.common.LoadingSubscriber;
import app.common.LoadingDialogs;
import app.net.callback.EmptyResultSubscriber;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ImportBillFileActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult in selectFile and matched in onActivityResult;
     * results with any other request code are ignored there.
     */
    public static final int CHOOSE_FILE_CODE = 101;
    @BindView(R.id.titleView)
    public TitleView titleView;
    @BindView(R.id.tv_choose_file)
    public TextView tvChooseFile;
    @BindView(R.id.et_book_name)
    public EditText etBookName;
    @BindView(R.id.et_password)
    public TextView etPassword;
    /**
     * mFilePath gates the commit check and is used for the upload below API 29, while mFileUri is
     * used from API 29 on; both are set together, and only when the picked document has a
     * non-empty display name.
     */
    private String mFilePath;
    /**
     * Bill source, set only by onRadioCheck to "wechat" or "alipay"; it stays null until a radio
     * button is checked, which blocks the commit.
     */
    private String type;
    private Uri mFileUri;//文件路径使用Uri

    public static void invoke(Context context) {
        Intent intent = new Intent(context, ImportBillFileActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.tv_import_desc)
    public TextView tv_import_desc;


    /**
     * Derives the service status from UserSession's download state. 1 shows the expiry date
     * formatted from the last-update time in milliseconds, 0 shows the expired text, and any other
     * value shows the not-purchased text. Nothing happens when the description view is unbound.
     */
    private void setVipExpireTime() {
        if (tv_import_desc == null) {
            return;
        }
        int state = UserSession.getInstance().getDownloadState();
        long time = UserSession.getInstance().getLastUpdateTime();
        if (state == 1) {
            tv_import_desc.setText(String.format("到期时间：%s", DateUtils.formatMillis(time, "yyyy年MM月dd日")));
        } else if (state == 0) {
            tv_import_desc.setText("服务已到期");
        } else {
            tv_import_desc.setText("服务未购买");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent carries no result, for example when the picker is cancelled, so the
        // current selection is left unchanged.
        if (data == null) {
            return;
        }

        if (requestCode == CHOOSE_FILE_CODE) {
            Uri uri = data.getData();
            ContentResolver contentResolver = getContentResolver();
            // Asks the document provider for the display name, which replaces the choose-file
            // label, and the size; moveToFirst positions on the single row returned for this Uri.
            Cursor cursor = contentResolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                    null, null, null);

            int displayNameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);

            cursor.moveToFirst();

            String displayName = cursor.getString(displayNameColumn);
            String size = Long.toString(cursor.getLong(sizeColumn));

            cursor.close();

            // An empty display name keeps the previous selection, so the label, the path and the
            // Uri are always replaced together.
            if (!TextUtils.isEmpty(displayName)) {
                tvChooseFile.setText(displayName);
                mFilePath = FileUtils.getPath(this, uri);
                mFileUri = uri;
            }
        }
    }

    @Override
    public boolean isOpenEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_bill_file);
        ButterKnife.bind(this);

        // The title bar's right action opens the help page through the app router.
        titleView.setOnRightListener(new Runnable() {
            @Override
            public void run() {
                String url = String.format("https://%s.ledger-app.example/mobile/help/index.html", "www");
                TimiRouter.openUrl(ImportBillFileActivity.this, url);
            }
        });


        etBookName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText inside afterTextChanged re-enters this watcher, so each
                // correction below runs again on the new text until no rule fires.
                if (TextUtils.isEmpty(s)) {
                    return;
                }

                // Every slash is stripped instead of rejecting the whole input; the cursor is
                // moved to the end because setText resets the selection.
                if (s.toString().contains("/")) {
                    etBookName.setText(s.toString().replaceAll("/", ""));
                    etBookName.setSelection(etBookName.getText().length());
                    LoadingDialogs.showToast(getApplication(), "账本名称不能包含特殊字符\"/\"");
                    return;
                }

                try {
                    // Non-ASCII characters count as two towards the limit
                    int len = 0;
                    // A character whose default-charset encoding is longer than one byte adds 2,
                    // any other adds 1. Example: two CJK characters plus "abc" give 2+2+1+1+1 = 7;
                    // fifteen CJK characters give 30 and pass, and a sixteenth gives 32.
                    for (int i = 0; i < s.length(); i++) {
                        if (String.valueOf(s.charAt(i)).getBytes().length > 1) {
                            len += 2;
                        } else {
                            len += 1;
                        }
                    }
                    // Only the last character is dropped per pass, not the one at the cursor.
                    // Because setText re-enters the watcher, pasted text over the limit is trimmed
                    // one character at a time until the count is 30 or less.
                    if (len > 30) {
                        etBookName.setText(s.subSequence(0, s.length() - 1));
                        etBookName.setSelection(etBookName.getText().length());
                        LoadingDialogs.showToast(getApplication(), "账本名称已达限定长度");
                    }
                } catch (Exception e) {

                }
            }
        });

        setVipExpireTime();
    }

    /**
     * EventBus handler: a returning payment or an import-state refresh may change the download
     * state, so the expiry text is recomputed from UserSession.
     */
    public void onEvent(EventType type) {

        if (type == EventType.pay_success_back || type == EventType.refresh_import_state) {
            setVipExpireTime();
        }
    }

    @OnCheckedChanged({R.id.rb_wx, R.id.rb_ali})
    public void onRadioCheck(CompoundButton button, boolean checked) {
        int id = button.getId();
        switch (id) {
            case R.id.rb_wx:
                if (checked) {
                    type = "wechat";
                }
                break;
            case R.id.rb_ali:
                if (checked) {
                    type = "alipay";
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to ImportBillPermissions, which also starts the file-permission
        // request from the choose-file click.
        ImportBillPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    @OnClick({R.id.tv_choose_file, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_file:
                ImportBillPermissions.requestFilePermission(this);
                break;
            case R.id.tv_commit:
                // Only state 1 allows an upload; any other state goes to unableUse, which offers
                // the purchase screen.
                int state = UserSession.getInstance().getDownloadState();
                if (state == 1) {//已购买
                    // Checks run in order (source, file, book name), each showing a toast and
                    // stopping at the first failure; the password is never checked and may be
                    // empty.
                    if (TextUtils.isEmpty(type)) {
                        LoadingDialogs.showToast(getApplication(), "请选择账单来源");
                        return;
                    }
                    if (TextUtils.isEmpty(mFilePath)) {
                        LoadingDialogs.showToast(getApplication(), "请选择要上传的账单文件");
                        return;
                    }
                    String bookName = etBookName.getText().toString().trim();
                    if (TextUtils.isEmpty(bookName)) {
                        LoadingDialogs.showToast(getApplication(), "请填写账本名称");
                        return;
                    }
                    // just(null) followed by observeOn(Schedulers.io()) runs the concatMap body on
                    // an IO thread, so the input fields are read again at subscription time and
                    // the file and upload request are built off the main thread.
                    Observable<ResponseUploadBill> observable = Observable.<Void>just(null).observeOn(Schedulers.io()).concatMap(new Func1<Void, Observable<ResponseUploadBill>>() {
                        @Override
                        public Observable<ResponseUploadBill> call(Void aVoid) {
                            String bookName = etBookName.getText().toString().trim();
                            String password = etPassword.getText().toString().trim();
                            File file;
                            // From API 29 the file is obtained from the kept content Uri; earlier
                            // versions open the path resolved in onActivityResult.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                file = FileUtils.uriToFile(ImportBillFileActivity.this, mFileUri);
                            } else {
                                file = new File(mFilePath);
                            }
                            return TimiApiClient.getInstance().uploadBill(UserSession.getInstance().getId2(), file, type, bookName, password);
                        }
                    });
                    // LoadingSubscriber subscribes and shows the progress and completion texts. On
                    // success IMPORT_BILL_SUCCESS is posted to EventBus before this activity
                    // finishes.
                    new LoadingSubscriber(observable, new EmptyResultSubscriber<ResponseUploadBill>() {
                        @Override
                        public void onFinished(boolean success, ResponseUploadBill o, Throwable error) {
                            super.onFinished(success, o, error);
                            if (success) {
                                EventBus.getDefault().post(EventType.IMPORT_BILL_SUCCESS);
                                ImportBillFileActivity.this.finish();
                            }
                        }
                    }, this, "正在导入...", "账本已导入，去首页看看吧~", null, true);
                } else {
                    unableUse(state);
                }
                break;
        }
    }

    public void selectFile() {
        // Opens the system document picker for any MIME type; CATEGORY_OPENABLE limits the choice
        // to documents that can be opened as streams, which the name query and the file conversion
        // rely on.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"*/*"});
        startActivityForResult(intent, CHOOSE_FILE_CODE);
    }


    public void showNeverAskAgain() {
        PermissionDialogs.showPermissionDenied(this, "读写手机存储");
    }

    public void test() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient().newBuilder().build();
                MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("password", "PASSWORD_PLACEHOLDER")
                        .addFormDataPart("bookName", "test3")
                        .addFormDataPart("uploadFile", mFilePath, RequestBody.create(MediaType.parse("application/octet-stream"),
                                new File(mFilePath)))
                        .addFormDataPart("type", "wechat")
                        .build();
                Request request = new Request.Builder()
                        .url("http://test.ledger-app.example/bill/V4/upload/bill")
                        .method("POST", body)
                        .addHeader("Content-Type", "multipart/form-data")
                        .build();
                try {
                    client.newCall(request).execute().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        new Thread(run).start();
    }

    /**
     * Dialog for a blocked commit: state -1 gets the not-purchased wording and every other state
     * the expired wording. Both positive buttons dismiss the dialog and open PaidServiceActivity,
     * and the negative button only closes it. trackDialog reports the click to the analytics
     * helper.
     */
    public void unableUse(int state) {
        if (state == -1) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您未购买该服务")
                    .setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            PaidServiceActivity.invoke(ImportBillFileActivity.this);
                            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您的服务已到期")
                    .setPositiveButton("去续费", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            PaidServiceActivity.invoke(ImportBillFileActivity.this);
                            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
