/*
 * Receives the upload token for one image and starts the upload of its local file under the key
 * chosen in ImageUploader. It passes itself to UploadCompleteHandler, which reads the image's
 * type, id and the user id from it.
 */
package app.network;

import com.aldator.timiclient.network.model.RequestUploadImage;
import com.aldator.timiclient.network.model.ResponseQiniuToken;

import app.common.QiniuUploader;

import rx.functions.Func1;

public class TokenUploadHandler implements Func1<ResponseQiniuToken, Void> {

    public final RequestUploadImage image;
    public final String key;
    public final long userId;

    public TokenUploadHandler(
            ImageUploader imageUploader,
            RequestUploadImage requestUploadImage,
            String key,
            long userId) {
        this.image = requestUploadImage;
        this.key = key;
        this.userId = userId;
    }

    @Override
    public Void call(ResponseQiniuToken responseQiniuToken) {
        String token = responseQiniuToken.token;
        QiniuUploader
                .getUploadManager()
                .put(image.fileLocalPath, key, token, new UploadCompleteHandler(this), null);
        // The result is null right after put is called, and the upload outcome is handled only by
        // the completion handler.
        return null;
    }
}
