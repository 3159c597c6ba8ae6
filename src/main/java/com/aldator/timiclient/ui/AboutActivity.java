/*
 * Runs the about screen, which shows the app version and opens the agreement and privacy pages on
 * tap. A long press on the grid shows a dialog whose confirm copies a fixed text and launches
 * another package's launcher activity. When the remote config marks the user as a developer, a
 * SecretEvent on mVg opens a hidden dialog with two paths. Upload (onDebugEvent) dumps debug info
 * and data directories into a zip in the background, uploads it, then offers a feedback dialog.
 * Repair (doRepair) backs up the databases directory under repair/, clears local data, then pops
 * the activity stack; the next upload picks up and removes that backup.
 */
package com.aldator.timiclient.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanbelio.algorithm.compress.ZipUtils;
import com.lanbelio.debug.DebugInfo;
import com.lanbelio.debug.DebugUtils;
import com.lanbelio.feedback.CustService;
import com.lanbelio.io.IoUtils;
import com.lanbelio.view.SecretEvent;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.TimiApplication;
import com.aldator.timiclient.TimiRouter;
import com.aldator.timiclient.login.LoadingOverActivity;
import com.aldator.timiclient.model.EventType;
import com.aldator.timiclient.network.model.ResponseBase;
import com.aldator.timiclient.network.model.ResponseConfig;
import com.aldator.timiclient.ui.view.FollowDialog;
import com.aldator.timiclient.ui.view.HiddenFunctionDialog;

import de.greenrobot.event.EventBus;

import app.ads.UserSession;
import app.network.TimiApiClient;
import app.net.callback.EmptyResultSubscriber;
import shared.kit.base.stack.ActivityStack;
import app.common.CacheCleaner;
import app.common.DialogFactory;
import app.common.LoadingSubscriber;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ViewGroup mVg;
    private TextView mVerTv;
    private GridLayout mGridLayout;

    /**
     * Replaces the clipboard text with content, so the copied text is already on the clipboard
     * when the other app opens.
     */
    private void copy(String content) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    public static void startActivity(Context c) {
        Intent in = new Intent(c, AboutActivity.class);
        c.startActivity(in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于我们");
        setContentView(R.layout.about);
        mVg = $(R.id.vg);
        mVerTv = $(R.id.textView2);
        mGridLayout = $(R.id.about_gridlayout);
        $(R.id.tv_agree).setOnClickListener(this);
        $(R.id.tv_privacy).setOnClickListener(this);
        mVerTv.setText("Version " + TimiApplication.getAppVersionName());
        // The developer trigger is set up only inside this success callback; if the config request
        // fails, no SecretEvent is attached to mVg.
        TimiApiClient.getInstance().getConfig(UserSession.getInstance().getUserId()).subscribe(new EmptyResultSubscriber<ResponseConfig>() {
            @Override
            public void onSuccess(ResponseConfig responseConfig) {
                super.onSuccess(responseConfig);
                // debug counts as on for any non-empty value other than "0": null or "" gives
                // false, "0" gives false, and "1" gives true.
                boolean isDev = !TextUtils.isEmpty(responseConfig.debug) && !"0".equals(responseConfig.debug);
                if (isDev) {
                    // The SecretEvent is attached to mVg, and when it fires it runs
                    // showgetHiddDialog; the tip strings set below are shown before and after that
                    // point.
                    new SecretEvent(TimiApplication.appContext, null, null,
                            1000L, 3,
                            "You are now %d steps away from being a developer!", null, "No need, you are already a developer.")
                            .setTargetView(mVg)
                            .setEvent(new Runnable() {
                                @Override
                                public void run() {
                                    AboutActivity.this.showgetHiddDialog();
                                }
                            })
                            .setBeforeEventTipFmt("还有 %d 次将触发 debug 逻辑!")
                            .setAfterEventTip("我知道啦! 别点啦! ˋ﹏ˊ#")
                            .make();
                }
            }
        });

        // Returning true marks the long press as consumed.
        mGridLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                FollowDialog dialog = new FollowDialog(AboutActivity.this);
                dialog.setDialogEventListener(new FollowDialog.DialogEventListener() {
                    @Override
                    public void onConfirm() {
                        AboutActivity.this.copy("example_account");
                        Intent intent =new Intent();
                        // An explicit component with MAIN, LAUNCHER and NEW_TASK starts the named
                        // package's launcher screen in its own task; if no such activity is
                        // installed, startActivity throws ActivityNotFoundException.
                        ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                    }
                });
                dialog.show();
                return true;
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids other than the two links fall through with no navigation, but every click is still
        // reported by trackViewOnClick after the switch.
        switch (v.getId()) {
            case R.id.tv_agree:
                TimiRouter.openUrl(this, "https://www.app.example/static/protocol.html");
                break;
            case R.id.tv_privacy:
                TimiRouter.openUrl(this, "https://www.app.example/mobile/privacy/");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds and uploads a diagnostics zip. A loading screen is started first, then an AsyncTask
     * does the file work off the main thread, and onPostExecute, back on the main thread, posts
     * the loading event and starts the upload.
     */
    public void onDebugEvent() {
        final Context context = TimiApplication.appContext;
        // pkgDir is the parent of the files directory, the app's data root that holds databases
        // and shared_prefs.
        final File pkgDir = context.getFilesDir().getParentFile();
        // The folder name ends in the current time in milliseconds, so each run writes to a fresh
        // <package>.<millis> folder under the files directory.
        final File debugDir = new File(getFilesDir(), context.getPackageName() + "." + Calendar.getInstance().getTimeInMillis());
        Log.i("DDDD:", debugDir.getAbsolutePath());
        LoadingOverActivity.invoke(this);
        AsyncTask<Void, Void, File> dumpTask = new AsyncTask<Void, Void, File>() {
            @Override
            public File doInBackground(Void... params) {
                try {
                    // Any folder of the same name is removed first so mkdirs starts from nothing;
                    // if mkdirs returns false, nothing is dumped and the task returns null, so no
                    // upload happens.
                    IoUtils.delete(debugDir);
                    if (debugDir.mkdirs()) {
                        DebugInfo debugInfo = DebugUtils.dump();
                        Gson gson = new GsonBuilder().setPrettyPrinting().create();
                        String debugText = gson.toJson(debugInfo);
                        IoUtils.write(new File(debugDir, "overview.json"), debugText);

                        // The filter keeps only the four listed names; everything else under the
                        // data root is left out of the dump.
                        File[] files = pkgDir.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.equals("databases")
                                        || filename.equals("shared_prefs") || filename.equals("overview.json") || filename.equals("repair");
                            }
                        });
                        for (File file : files) {
                            // waitFor blocks until each shell copy ends, so the zip below sees
                            // complete copies; -R copies whole directories.
                            Runtime.getRuntime().exec(String.format("cp -Rf %s %s", file.getAbsolutePath(), debugDir.getAbsolutePath())).waitFor();
                            // The repair backup is removed from the data root right after it is
                            // copied into this dump.
                            if (file.getName().equals("repair")) {
                                Runtime.getRuntime().exec(String.format("rm -rf %s", file.getAbsoluteFile())).waitFor();
                            }
                        }
                        // The zip sits beside debugDir with .zip appended to its path; the folder
                        // is deleted after compressing, so only the zip is left.
                        File zip = new File(debugDir.getAbsolutePath() + ".zip");
                        ZipUtils.compress(debugDir, zip);
                        IoUtils.delete(debugDir);
                        return zip;
                    }
                } catch (Exception ex) {
                    // Any failure above is logged and the task falls through to return null,
                    // leaving whatever was already written.
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(File zip) {
                super.onPostExecute(zip);
                // This event is posted whether or not a zip was made.
                EventBus.getDefault().post(EventType.loading_dispear);
                // With a null zip, nothing is uploaded and no feedback dialog appears.
                if (zip != null) {
                    //uploadDebugFile
                    new LoadingSubscriber<>(TimiApiClient.getInstance()
                            .uploadDebugFile(UserSession.getInstance().getUserId(),
                                    zip.getAbsolutePath()), new EmptyResultSubscriber<ResponseBase>() {
                        @Override
                        public void onFinished(boolean success, ResponseBase data, Throwable throwable) {
                            // The feedback dialog opens once the upload finishes, without checking
                            // the success flag.
                            super.onFinished(success, data, throwable);
                            AboutActivity.this.showFeedbackDialog();
                        }
                    }, AboutActivity.this,
                            "正在分析问题...", "神逻辑触发成功", "网络不给力啊 @_@");
                }
            }
        };

        dumpTask.execute();
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each callback dismisses the hidden dialog before it starts its own path: the repair confirm
     * dialog or onDebugEvent.
     */
    public void showgetHiddDialog(){
        HiddenFunctionDialog hiddenFunctionDialog = new HiddenFunctionDialog(this);
        hiddenFunctionDialog.setHiddenFunctionCallBack(new HiddenFunctionDialog.HiddenFunctionCallBack() {
            @Override
            public void repair(Dialog dialog) {
                dialog.dismiss();
                showRepairDialog();
            }

            @Override
            public void upload(Dialog dialog) {
                dialog.dismiss();
                onDebugEvent();
            }
        });
        hiddenFunctionDialog.show();
    }

    /**
     * Confirm opens the customer-service feedback page with a prefilled message; cancel does
     * nothing.
     */
    private void showFeedbackDialog() {
        DialogFactory.DialogCallback callback = new DialogFactory.DialogCallback() {
            @Override
            public void onConfirm() {
                CustService custService = CustService.getInstance(TimiApplication.getInstance());
                custService.openFeedback("feedback", "我已将数据上传成功，请帮忙查看", null, null, null);
            }

            @Override
            public void onCancel() {

            }
        };
        DialogFactory.showTwoButtonDialog(this, "提示", "提醒在线客服", "取消", "确认", callback).show();
    }

    /**
     * Repair runs only after the user confirms this dialog; cancelling leaves all data untouched.
     */
    private void showRepairDialog() {
        DialogFactory.DialogCallback dialogCallback = new DialogFactory.DialogCallback() {
            @Override
            public void onConfirm() {
                doRepair();
            }

            @Override
            public void onCancel() {

            }
        };

        Dialog dialog = DialogFactory.showTwoButtonDialog(this, "提示", "您还有未上传数据，请确认一定要清空么？", "稍后再说", "确认清空", dialogCallback);
        dialog.show();
    }

    /**
     * The toast shows at once. The background task then backs up and clears data, and
     * onPostExecute chooses between popping activities and a failure toast.
     */
    private void doRepair() {
        toast("正在修复，请重新启动。。。");
        final File pkgDir = TimiApplication.appContext.getFilesDir().getParentFile();
        AsyncTask<Void, Void, Boolean> repairTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                Boolean ret = true;

                try {
                    /* Delay */
                    try {
                        // The half-second pauses before and after clearing are waits only; an
                        // interruption is logged and the work goes on.
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    File[] files = pkgDir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.equals("databases");
                        }
                    });
                    // With no databases directory the task does nothing and still returns true, so
                    // onPostExecute pops activities as if the repair had run.
                    if (files.length > 0) {
                        File file = files[0];
                        // The backup goes to repair/<millis> under the data root, which the next
                        // onDebugEvent copies into its dump and then removes.
                        File repairDbDir = new File(pkgDir.getAbsolutePath(), "repair/" + System.currentTimeMillis());
                        // If the backup folder cannot be created, no backup and no clearing
                        // happen, and the result stays true.
                        if (repairDbDir.mkdirs()) {
                            /* Backup */
                            Runtime.getRuntime().exec(String.format("cp -Rf %s %s", file.getAbsolutePath(), repairDbDir.getAbsolutePath())).waitFor();

                            /* 清除各种 Cache, lol */
                            CacheCleaner.clearCache(getBaseContext());
                            CacheCleaner.clearExternalCache(getBaseContext());
                            // Databases are cleared only after the blocking backup copy has
                            // finished, so the copy is complete before the originals go.
                            CacheCleaner.clearDatabases(getBaseContext());
                            CacheCleaner.clearSharedPrefs(getBaseContext());
                            CacheCleaner.clearFiles(getBaseContext());

                            /* Delay ... */
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any exception makes the result false, which onPostExecute reports with a
                    // toast instead of popping activities.
                    ret = false;
                }
                return ret;
            }

            @Override
            public void onPostExecute(Boolean success) {
                if (success) {
                    ActivityStack.getInstance().popAllActiviryExceptMain(null);
                } else {
                    toast("修复失败请联系我们，正在重新关闭，请重新启动");
                }
            }
        };

        repairTask.execute();
    }
}
