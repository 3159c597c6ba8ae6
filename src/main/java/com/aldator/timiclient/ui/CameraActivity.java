/*
 * Runs a camera preview on a SurfaceView, takes one picture, saves it as a JPEG under bookImage on
 * external storage and returns its path to the caller in the path extra. The surface callbacks
 * drive the camera: surfaceCreated opens it and attaches the preview display, surfaceChanged sets
 * the parameters and starts the preview, and surfaceDestroyed stops and releases it. The
 * previewing flag records whether stopPreview is needed. The shoot, cancel and confirm buttons
 * switch between taking a picture and reviewing it.
 */
package com.aldator.timiclient.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.aldator.timiclient.R;
import app.common.LoadingDialogs;
import app.common.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraActivity extends BaseActivity implements Camera.PictureCallback, SurfaceHolder.Callback{
    ImageButton shootButton, cancelButton, confirmButton;
    Camera camera;
    /**
     * Path of the last saved photo; ConfirmListener returns it to the caller.
     */
    String savedPath;
    /**
     * Starts true. It is cleared whenever stopPreview runs and set again by startPreview.
     */
    boolean previewing = true;
    private SurfaceHolder holder;
    private boolean focusEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        shootButton = (ImageButton) findViewById(R.id.btn_shoot);
        cancelButton = (ImageButton) findViewById(R.id.btn_camera_cancel);
        confirmButton = (ImageButton) findViewById(R.id.btn_confirm);

        shootButton.setOnClickListener(new ShootListener(this));
        cancelButton.setOnClickListener(new CancelListener(this));
        confirmButton.setOnClickListener(new ConfirmListener(this));

        SurfaceView cameraView = (SurfaceView) findViewById(R.id.sv_camera);
        cameraView.setFocusable(true);
        cameraView.setFocusableInTouchMode(true);
        holder = cameraView.getHolder();
        // Push-buffer surfaces are required for camera preview on old Android releases; later
        // releases ignore this setting and choose the type themselves.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // A missing or empty picture shows a not-supported toast and saves nothing.
        if(data != null && data.length != 0 && camera != null){
            // Stops the preview and clears previewing, except on releases whose version string
            // starts with 2.3.
            if(previewing && !Build.VERSION.RELEASE.startsWith("2.3")){
                camera.stopPreview();
                previewing = false;
            }
            savePhoto(data);
        }else{
            LoadingDialogs.showToast(CameraActivity.this, "您的手机可能暂不支持该功能");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs after surfaceCreated, so the camera, if it opened, is configured and its preview
        // started here.
        setCameraParams();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // When the camera cannot be opened, camera stays null and the other methods skip their
            // work.
            camera = Camera.open();
        } catch (Exception e) {
            Logger.log("相机被禁止使用");
            return;
        }
        try {
            // The holder kept in onCreate is preferred over the one passed in.
            if (this.holder != null) {
                camera.setPreviewDisplay(this.holder);
            }else{
                if (holder != null) {
                    camera.setPreviewDisplay(holder);
                }
            }
        } catch (IOException e) {
            // If the preview display cannot be attached, the camera is released and cleared.
            if(camera != null){
                camera.release();
                camera = null;
            }
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.log("Surface被销毁");
        releaseCamera();
    }
    private void savePhoto(byte[] data){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half the width and height, so a 3264 by 2448 shot becomes 1632 by 1224.
        // Because it is wider than tall, it is then turned 90 degrees to 1224 by 1632.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if(bitmap != null && bitmap.getWidth() > bitmap.getHeight()){
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            System.gc();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        if(bitmap != null){
            // Each photo is named from the current time in milliseconds, and the folder is created
            // if it is missing.
            String path = Environment.getExternalStorageDirectory().toString() + File.separator + "bookImage" + File.separator + "book_" + System.currentTimeMillis() + ".jpg";
            File saveFile = new File(path);
            if(!saveFile.getParentFile().exists()){
                saveFile.getParentFile().mkdirs();
            }
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(saveFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                Logger.log("照片已保存路径："+path);
                // Set only after the file is written. A failed decode leaves the previous value; a
                // failed write clears it.
                savedPath = path;
            } catch (Exception e) {
                e.printStackTrace();
                savedPath = null;
                LoadingDialogs.showToast(CameraActivity.this, "照片保存失败");
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }
    /**
     * Picks the size with the smallest sum of width and height differences; on a tie the earlier
     * size stays. Example: for 1920 by 1080, a 1280 by 720 size scores 1000 and a 1920 by 1088
     * size scores 8, so the latter wins. A null or empty list gives null.
     */
    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        if (sizes == null) return null;
        for (Camera.Size s : sizes) {
            if (best == null || Math.abs(s.width - width) + Math.abs(s.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = s;
            }
        }
        return best;
    }
    private void setCameraParams() {
        if(camera != null){
            Camera.Parameters parameters = camera.getParameters();
            //保存照片的格式以JPG格式
            parameters.setPictureFormat(PixelFormat.JPEG);
            if(parameters == null) return ;
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // In portrait the display height and width are passed swapped, since the preview is
            // turned 90 degrees. Only the portrait branch also sets the picture size.
            if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                //如果是竖屏
                camera.setDisplayOrientation(90);
                Camera.Size previewSize = closestSize(parameters.getSupportedPreviewSizes(), display.getHeight(), display.getWidth());
                if (previewSize != null) parameters.setPreviewSize(previewSize.width, previewSize.height);
                Camera.Size pictureSize = closestSize(parameters.getSupportedPictureSizes(), display.getHeight(), display.getWidth());
                if (pictureSize != null) parameters.setPictureSize(pictureSize.width, pictureSize.height);
            } else{
                camera.setDisplayOrientation(0);
                Camera.Size previewSize = closestSize(parameters.getSupportedPreviewSizes(), display.getWidth(), display.getHeight());
                if (previewSize != null) parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            // Autofocus is set only when the camera supports it.
            parameters.setPreviewFrameRate(5);
            //保存照片的质量
            parameters.setJpegQuality(100);
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            try{
                // If the camera rejects the parameters, the exception is logged and the preview is
                // not started.
                camera.setParameters(parameters);
                startPreview();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the preview first if it is running, then releases the camera so other apps can open
     * it.
     */
    private void releaseCamera() {
        if (camera != null) {
            if (previewing){
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
            Logger.log("相机资源被释放");
        }
    }

    final void showShootButton() {
        cancelButton.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.INVISIBLE);
        shootButton.setVisibility(View.VISIBLE);
    }
    /**
     * Stops the preview and shows the shoot button again; without a camera it does nothing.
     */
    public void pausePreview() {
        if (camera != null) {
            if (previewing){
                camera.stopPreview();
                previewing = false;
            }
            showShootButton();
            previewing = false;
        }
    }
    /**
     * Starts the preview and asks for autofocus once, logging any autofocus failure. previewing is
     * set true either way.
     */
    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
            try{
                camera.autoFocus(new CameraFocusCallback(this));
            }catch (Exception e){
                e.printStackTrace();
            }
            previewing = true;
        }
    }

    /** Takes a picture; the buttons switch to cancel and confirm. */
    static class ShootListener implements View.OnClickListener {
        final CameraActivity activity;
        ShootListener(CameraActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            if (activity.camera == null) return;
            // Only the JPEG callback is given, so onPictureTaken receives the compressed image
            // data.
            activity.camera.takePicture(null, null, activity);
            activity.shootButton.setVisibility(View.INVISIBLE);
            activity.cancelButton.setVisibility(View.VISIBLE);
            activity.confirmButton.setVisibility(View.VISIBLE);
        }
    }

    /** Drops the shot and goes back to the preview. */
    static class CancelListener implements View.OnClickListener {
        final CameraActivity activity;
        CancelListener(CameraActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            // savedPath keeps the last saved photo until the next shot replaces it.
            activity.showShootButton();
            activity.startPreview();
        }
    }

    /** Returns the saved photo path to the caller. */
    static class ConfirmListener implements View.OnClickListener {
        final CameraActivity activity;
        ConfirmListener(CameraActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            // The result is RESULT_OK only when a photo was saved. The path extra is added either
            // way and is null when saving failed.
            activity.setResult(activity.savedPath != null ? RESULT_OK : RESULT_CANCELED, new android.content.Intent().putExtra("path", activity.savedPath));
            activity.finish();
        }
    }

    static class CameraFocusCallback implements Camera.AutoFocusCallback {
        final CameraActivity activity;
        CameraFocusCallback(CameraActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    }
}
