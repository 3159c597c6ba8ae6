package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import app.common.ImageUtils2;
import app.content.UserPrefs;
import com.bumptech.glide.Glide;
import com.lanbelio.view.ViewUtils;
import com.aldator.timiclient.R;
import com.aldator.timiclient.network.model.ResponseAd;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AdDialog extends AdManager.AdListener {
    public final Activity activity;

    public AdDialog(AdManager manager, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdsLoaded(List<ResponseAd> ads) {
        if (ads == null || ads.size() == 0) {
            return;
        }

        String shown = UserPrefs.getInstance().getDialogLastAd();

        ResponseAd ad = null;
        if (!TextUtils.isEmpty(shown)) {
            List<String> ids = Arrays.asList(shown.split(","));
            for (ResponseAd item : ads) {
                if (!ids.contains(String.valueOf(item.id))) {
                    ad = item;
                    break;
                }
            }
        } else {
            ad = ads.get(0);
        }

        if (ad == null) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_advertise_layout);
        ImageView imageView = (ImageView) ViewUtils.findViewById(dialog, R.id.iv_dialog_content);
        ImageView closeButton = (ImageView) ViewUtils.findViewById(dialog, R.id.dialog_media_ibt_close);

        ImageUtils2.loadImage(imageView, ad.image);

        Glide.with(activity)
                .load(ad.image)
                .into(new DialogImageTarget(this, imageView, dialog, shown, ad));

        closeButton.setOnClickListener(new DialogCloseListener(this, dialog, ad));
        imageView.setOnClickListener(new DialogClickListener(this, ad, dialog));
    }
}
