package app.ads;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.common.stats.EventReporter;
import app.content.UserPrefs;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.aldator.timiclient.network.model.ResponseAd;

public class DialogImageTarget extends SimpleTarget<Drawable> {
    private final AdDialog adDialog;
    private final ImageView imageView;
    private final Dialog dialog;
    private final String shownIds;
    private final ResponseAd ad;

    public DialogImageTarget(AdDialog adDialog, ImageView imageView, Dialog dialog, String shownIds, ResponseAd ad) {
        this.adDialog = adDialog;
        this.imageView = imageView;
        this.dialog = dialog;
        this.shownIds = shownIds;
        this.ad = ad;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        imageView.setImageDrawable(resource);
        dialog.setCancelable(false);
        dialog.show();

        String ids = shownIds;
        if (TextUtils.isEmpty(ids)) {
            ids = String.valueOf(ad.id);
        } else {
            ids += "," + String.valueOf(ad.id);
        }
        UserPrefs.getInstance().setDialogLastAd(ids);

        EventReporter.reportAdShow(adDialog.activity, ad, "");
    }
}
