package lib.channel.reader.core;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * Reads the market channel that the packer wrote into the installed APK's zip comment.
 */
public class ChannelReader {

    /**
     * Returns null when the APK carries no channel or cannot be read.
     */
    public static String getChannel(Context context) {
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            String comment = apk.getComment();
            return comment == null || comment.trim().length() == 0 ? null : comment.trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
