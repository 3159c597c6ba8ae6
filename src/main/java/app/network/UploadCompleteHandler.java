/*
 * Handles the end of one image upload. On success, it builds the image's remote path from the
 * upload key and stores it for the record named by the image's type and id; on failure, it stores
 * nothing.
 */
package app.network;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import app.content.BillRepository;

import org.json.JSONObject;

public class UploadCompleteHandler implements UpCompletionHandler {
    public final TokenUploadHandler tokenUploadHandler;

    public UploadCompleteHandler(TokenUploadHandler tokenUploadHandler) {
        this.tokenUploadHandler = tokenUploadHandler;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject res) {
        if (info.isOK()) {
            // The path is the fixed prefix, then the key, then "-sp1"; for example, key k gives
            // prefix + "k-sp1".
            String imagePath = String.format("%s%s%s", "https://assets.example/", key, "-sp1");
            BillRepository.getInstance().updateByType(
                    tokenUploadHandler.userId,
                    tokenUploadHandler.image.type,
                    tokenUploadHandler.image.typeId,
                    imagePath);
        }
    }
}
