/*
 * Static helpers for reading, reshaping, saving and displaying images on Android. Content URIs are
 * resolved to file paths through MediaStore, with getRealPath falling back to getPathFromUri, and
 * decodeScaled reads the resolved file twice: once for its bounds and once at a sampling factor.
 * Bitmaps can be rotated to match an EXIF orientation, JPEG-compressed toward a size limit, or
 * written into a directory as JPEG or PNG. loadImageWithOptions maps several kinds of path object
 * and string prefix onto a Glide request or a drawable resource, then applies placeholder,
 * transformation and caching options.
 */
package app.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils2 {


    /**
     * Returns null when the URI cannot be resolved to a path. The sample size comes from the width
     * only: a 4000-pixel-wide image with width 1000 gives inSampleSize 4, and an image narrower
     * than width gives 1, because a quotient under 1 is raised to 1. BitmapFactory rounds
     * inSampleSize down to a power of two, so a factor of 3 decodes like 2. width must be
     * positive, because 0 throws ArithmeticException.
     */
    public static Bitmap decodeScaled(Context context, Uri uri, int width, int height) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels, so the flag
        // must be cleared before the second decode.
        opts.inJustDecodeBounds = true;
        String realPath = getRealPath(context, uri);
        Logger.log("path:" + realPath);
        if (realPath == null) {
            return null;
        }
        BitmapFactory.decodeFile(realPath, opts);
        int scale = opts.outWidth / width;
        scale = scale < 1 ? 1 : scale;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        Logger.logWithTag(ImageUtils2.class, "缩放比例:" + scale);
        return BitmapFactory.decodeFile(realPath, opts);
    }

    public static Bitmap decodeFile(String path, int width, int height) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The first pass uses quality 70. While the result is over 300 KB (integer KB, so 307199 bytes
     * counts as 299), it re-encodes at 100, 90, … 10, then once at 40, whose result is returned. Any
     * exception returns null.
     */
    public static byte[] compressToJpegLimit(Bitmap bm) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            int quality = 100;
            boolean loop = true;
            while (loop) {
                byte[] bs = bos.toByteArray();
                int length = bs.length;
                int size = length / 1024;
                if (size > 300 && quality >= 0) {
                    bos.reset();
                    bm.compress(Bitmap.CompressFormat.JPEG, quality <= 0 ? 40 : quality, bos);
                    quality -= 10;
                }else {
                    return bos.toByteArray();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getRealPath(Context context, Uri contentUri) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Takes the part after the colon in the last path segment as the media row id,
                // e.g. a last segment "image:42" gives "42". A segment without a colon throws, and
                // like a null cursor or any other exception here, falls through to getPathFromUri.
                String _id = contentUri.getLastPathSegment().split(":")[1];
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", new String[]{_id}, null);
                Logger.log("selectionArgs:_id=" + _id);
                // When no external image row has that id, null is returned without trying the
                // fallback.
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(column_index);
                    cursor.close();
                    return path;
                }   else {
                    cursor.close();
                    return null;
                }
            } catch (Exception e) {
                return getPathFromUri(context, contentUri);
            }
        } else {
            return getPathFromUri(context, contentUri);
        }
    }

    public static String getPathFromUri(Context context, Uri uri) {

        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        // Asks the URI's own provider for the DATA column. A non-null cursor decides the result
        // even when it has no rows, and only a null cursor with a "file" scheme returns the URI
        // path directly.
        Cursor cursor = context.getContentResolver().query(uri,
                filePathColumn, null, null, null);
        if (cursor != null) {
            String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
            cursor.close();
            return path;
        }
        if (uri.getScheme().equals("file")) {
            return uri.getPath();
        }
        return null;
    }

    public static int readRotationDegrees(String path) {
        int result = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to degrees. Mirrored or transposed orientations, a
            // missing tag and a failed read all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {

        // createBitmap shifts the rotated result so it starts at (0,0), so a 90-degree turn of a
        // 100x50 bitmap yields a 50x100 bitmap; filtering is on.
        Matrix mtx = new Matrix();
        mtx.postRotate(degree);
        Bitmap rotated = null;
        try {
            rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
        } catch (OutOfMemoryError e) {

        }
        // If the rotated copy cannot be allocated, the input is returned unrotated. The source is
        // recycled only when a distinct bitmap came back, so callers must use the returned bitmap
        // and stop using the argument; when createBitmap hands back the source itself, it stays
        // usable.
        if (rotated == null) rotated = bitmap;
        if (bitmap != rotated) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static String saveAsJpeg(String directory, String fileName, Bitmap bitmap) {
        File file = new File(directory);
        // Missing parent directories are created as well; if that fails, opening the stream below
        // throws FileNotFoundException.
        if (!file.exists()) {
            file.mkdirs();
        }
        String pathName = "";
        file = new File(directory, fileName);
        pathName = file.getAbsolutePath();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // flush runs only when a bitmap was given and compression reported success, while
            // close runs in finally on every path.
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                outputStream.flush();
            }
        } catch (FileNotFoundException e) {
            file.delete();
            e.printStackTrace();
            return pathName;
        } catch (IOException e) {
            file.delete();
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pathName;
    }

    public static String saveAsPng(String directory, String fileName, Bitmap bitmap, int quality) {
        File file = new File(directory);
        if (!file.exists()) {
            file.mkdirs();
        }
        String pathName = "";
        file = new File(directory, fileName);
        pathName = file.getAbsolutePath();
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // Follows the same flow as saveAsJpeg but encodes PNG with the caller's quality value.
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream)) {
                outputStream.flush();
            }
        } catch (FileNotFoundException e) {
            file.delete();
            e.printStackTrace();
            return pathName;
        } catch (IOException e) {
            file.delete();
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pathName;
    }


    /**
     * Uses no placeholder and fitCenter scaling, and swallows any exception thrown while building
     * the request, such as a NullPointerException from a null imageView.
     */
    public static void loadImage(final ImageView imageView, final Object path) {
        try {
            loadImageWithOptions(imageView, path, 0, null);
        } catch (Exception ignored) {
        }
    }


    public static void loadImageWithOptions(final ImageView imageView, final Object path, @DrawableRes int holderId, Transformation<Bitmap> transformation) {
        Context context = imageView.getContext();
        RequestOptions requestOptions = new RequestOptions();
        RequestBuilder<Drawable> drawableRequestBuilder = null;
        // A null path still produces a request, for an empty string, so it goes on to the options
        // and into() instead of taking the early return.
        if (path == null) {
            drawableRequestBuilder = Glide.with(context).load("");
        } else {
            if (path instanceof String) {
                String str = (String) path;
                if (str.matches("^http(s)?://.+$")) {
                    drawableRequestBuilder = Glide.with(context).load(str);
                } else if (str.matches("^/.+$")) {
                    drawableRequestBuilder = Glide.with(context).load("file://" + str);
                } else if (str.matches("^background\\d+.*$")) {
                    if (str.matches("^background\\d+$")) {
                        str = str + ".png";
                    } else if (str.matches("^background\\d+\\.jpg$")) {
                        str = str.replace(".jpg", ".png");
                    }
                    drawableRequestBuilder = Glide.with(context).load("file:///android_asset/" + str);
                } else if (str.matches("^book_cover_.+$")) {
                    if (str.matches("^book_cover_.*\\.png$")) {
                        str = str.substring(0, str.lastIndexOf('.'));
                    }
                    if (!TextUtils.isEmpty(str)) {
                        imageView.setImageResource(context.getResources().getIdentifier(str, "drawable", context.getPackageName()));
                        return;
                    }
                } else if (str.matches("^drawable/.+$")) {
                    // The type is part of the name, as in "drawable/icon", so null is passed as
                    // the type argument; an unknown name resolves to 0.
                    int resId = context.getResources().getIdentifier(str, null, context.getPackageName());
                    drawableRequestBuilder = Glide.with(context).load(resId);
                }
            } else if (path instanceof Integer) {
                drawableRequestBuilder = Glide.with(context).load(path);
            } else if (path instanceof Uri) {
                drawableRequestBuilder = Glide.with(context).load(path);
            }
        }

        // With a placeholder, an unmatched path still loads an empty string so the placeholder
        // shows. Without one, an unmatched path is only logged and the view keeps its current
        // image.
        if (holderId != 0) {
            if (drawableRequestBuilder == null) {
                drawableRequestBuilder = Glide.with(context).load("");
            }
            requestOptions.placeholder(holderId);
        }
        if (drawableRequestBuilder == null) {
            Log.e("ImageUtils", String.format("Can't show image: '%s'", path));
            return;
        }

        drawableRequestBuilder.transition(DrawableTransitionOptions.withCrossFade());

        // A supplied transformation replaces the default fitCenter scaling rather than being
        // combined with it.
        if (transformation != null) {
            requestOptions.transform(transformation);
        } else {
            requestOptions.fitCenter();
        }
        // ALL caches both the original data and the transformed result on disk.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        drawableRequestBuilder.apply(requestOptions);
        drawableRequestBuilder.into(imageView);
    }

    public static void loadImageTransformed(final ImageView imageView, final Object path, final Transformation<Bitmap> transformation) {
        loadImageWithOptions(imageView, path, 0, transformation);
    }

}
