/*
 * Supplies the pages of a ViewPager that offers book backgrounds, either twelve bundled asset
 * images or, when the gallery path list is non-empty, photos read from device storage. getCount
 * picks the mode and records it in isFgallery, and instantiateItem reads that flag to choose the
 * image source, so the mode follows the most recent getCount call. Each page is an ImageView whose
 * tag carries an image path, and tapping a page hands that path to the owning TimelineFragment
 * through changeBookBg.
 */
package com.aldator.timiclient.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.timeline.TimelineFragment;

import app.common.stats.StatisticsConfig;
import app.common.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ViewPager adapter showing the book background choices.
 */
public class BackgroundAdapter extends PagerAdapter {
    /**
     * Page count in asset mode; it equals the twelve entries of imagePath, which position indexes
     * directly.
     */
    private static final int TOTAL_COUNT = 12;
    private static List<String> imagePath = Arrays.asList("background1.png", "background2.png",
            "background3.png", "background4.png", "background5.png", "background6.png",
            "background7.png", "background8.png", "background9.png", "background10.png",
            "background11.png", "background13.png");

    private Context context = null;
    private List<String> images;

    /**
     * Set only inside getCount, so instantiateItem sees whatever mode the last getCount call
     * chose.
     */
    private boolean isFgallery = false;

    private TimelineFragment mTimelineFragment;

    public BackgroundAdapter(TimelineFragment fragment) {
        mTimelineFragment = fragment;
        // The fragment's activity is the context for views, assets and the content resolver, so
        // the fragment must already be attached when the adapter is built.
        context = fragment.getActivity();
    }

    /**
     * Returns null when external storage is not mounted; otherwise asks MediaStore for JPEG and
     * PNG images, newest ID first, and keeps only paths under the camera folders of DCIM.
     */
    private List<String> getImages() {
        List<String> fileNameList = null;
        String rootPath;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootPath = Environment.getExternalStorageDirectory().toString();
        } else {
            return fileNameList;
        }

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA
        }, MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR "
                + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                new String[] {
                        "image/jpeg", "image/png"
                }, MediaStore.Images.ImageColumns._ID + " DESC");

        fileNameList = new ArrayList<>();

        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns._ID));
            /* 获取图片的路径 */
            String path = cursor
                    .getString(cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            // Matching is by plain string prefix; the 100MEDIA and 100Andro prefixes lack a
            // trailing slash, so folders whose names merely start with them also match.
            if (path.startsWith(rootPath + "/DCIM/100MEDIA")
                    || path.startsWith(rootPath + "/DCIM/Camera/")
                    || path.startsWith(rootPath + "/DCIM/100Andro")
                    ) {
                fileNameList.add(path);
            }
        }

        cursor.close();

        return fileNameList;
    }

    @Override
    public int getCount() {
        // A null or empty gallery list falls back to the twelve assets.
        if (images != null && !images.isEmpty()) {
            isFgallery = true;
            return images.size();
        } else {
            isFgallery = false;
            return TOTAL_COUNT;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tag is the asset name or the saved JPEG path set below; a gallery page that
                // failed to load has no tag, so taps on it only reach the tracking call.
                String path = (String) v.getTag();

                if (path != null) {
                    mTimelineFragment.changeBookBg(true, path);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only one stream is ever assigned here, so the finally block closes whichever source was
        // opened, asset stream or FileInputStream.
        InputStream is = null;

        try {
            if (!isFgallery) {
                image.setTag(imagePath.get(position));
                is = context.getResources().getAssets().open(imagePath.get(position));
                image.setImageBitmap(BitmapFactory.decodeStream(is));
            } else {
                // 相册图片读取失败时仍然添加该页
                try {
                    FileInputStream fis = new FileInputStream(images.get(position));
                    is = fis;
                    // The full-size photo is decoded once and both thumbnails are cut from it, so
                    // it is recycled only after the second one.
                    Bitmap potoPreview = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, null);
                    // 默认显示
                    image.setImageBitmap(ThumbnailUtils.extractThumbnail(potoPreview, 320, 320));

                    // The saved name is the StatisticsConfig.pendingEvent prefix plus the current
                    // time in milliseconds and .jpg; this saved copy, not the original photo,
                    // becomes the page's tag.
                    String path = StatisticsConfig.pendingEvent + System.currentTimeMillis() + ".jpg";

                    // The shown preview is a 320 by 320 centre crop, while the copy written to
                    // disk is 640 by 640 at JPEG quality 100.
                    Bitmap scaleBitmap = ThumbnailUtils.extractThumbnail(potoPreview, 640, 640);

                    potoPreview.recycle();

                    FileOutputStream fos = new FileOutputStream(path);
                    scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();

                    scaleBitmap.recycle();

                    Logger.log("path:" + path);
                    image.setTag(path);
                } catch (Exception e) {
                    // Failure is swallowed so the page is still added, blank and untagged.
                    e.printStackTrace();
                }
            }

            container.addView(image);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return image;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
