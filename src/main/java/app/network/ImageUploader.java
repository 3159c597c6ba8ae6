/*
 * Turns one pending image upload request into a request for an upload token. The user id comes
 * from the session and the storage key is built from the image type. The same key and user id go
 * to TokenUploadHandler, so the upload and the path stored afterwards use that key.
 */
package app.network;

import com.aldator.timiclient.network.model.RequestUploadImage;

import app.ads.UserSession;
import app.common.QiniuUploader;

import rx.Observable;
import rx.functions.Func1;

public class ImageUploader implements Func1<RequestUploadImage, Observable<? extends Void>> {

    public ImageUploader(SyncManager syncManager) {
    }

    @Override
    public Observable<? extends Void> call(RequestUploadImage requestUploadImage) {
        long userId = UserSession.getInstance().getId2();
        String key = QiniuUploader.buildFilePath(requestUploadImage.type);

        return TimiApiClient
                .getInstance()
                .getQiniuToken(
                        userId,
                        key)
                .map(new TokenUploadHandler(
                        this,
                        requestUploadImage,
                        key,
                        userId));
    }
}
