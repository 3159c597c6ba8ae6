/*
 * Converts images between Bitmap and Base64 text, and writes a Bitmap to a uniquely named JPEG
 * file. Encoding always goes through full-quality JPEG, so transparency is lost on the way out.
 * Decoding expects text with a prefix before a comma, as in a data URI.
 */
package com.lanbelio.algorithm.base64;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class Base64Utils {

    private static final String SD_PATH = "/sdcard/dskqxt/pic/";

    private static final String IN_PATH = "/dskqxt/pic/";


    public  static Bitmap base64ToBitmap(String base64String) {
        // Keeps only the text after the first comma and drops any later comma-separated part.
        // Input with no comma throws ArrayIndexOutOfBoundsException.
        String substring = base64String.split(",")[1];
        byte[] decode = Base64.decode(substring, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * Returns null for a null bitmap or on an I/O error. Otherwise it returns the JPEG bytes at
     * quality 100 as Base64 with no line breaks.
     */
    public  static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read
                // after close.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        String path = "";
        // With external storage mounted, the image goes to the fixed SD_PATH directory; otherwise
        // it goes to IN_PATH under the app's private files directory.
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        //优先保存在sd卡中
        if (hasSDCard) {
            path = SD_PATH;
        } else {
            path = context.getApplicationContext().getFilesDir()
                    .getAbsolutePath()
                    + IN_PATH;
        }
        try {
            //自定义文件名字
            File file = new File(path + generateFileName() + ".jpg");

            if (!file.exists()) {
                // Parent directories are created first; without them, createNewFile and the stream
                // would fail with an IOException.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // Returns the full path of the written file, or null if any file step threw an
            // IOException.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
