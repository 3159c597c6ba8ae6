/*
 * Lists loaded content, choosing one of five row layouts from each item's content type: 1 is an
 * ad, 2 an image set, 3 news, 4 video, and any other value an empty placeholder. getItemViewType
 * and onCreateViewHolder must map the same type codes to matching holders, because ListView
 * recycles a row only for items of the same view type. All four typed holders extend
 * ContentItemViewHolder, which binds the title, description and a fixed set of image slots, and
 * routes row clicks to the item.
 */
package com.jalvorix.ad.sdk.content;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvorix.ad.sdk.MBaseAdapter;
import com.jalvorix.ad.sdk.R;
import com.jalvorix.ad.sdk.util.ClickBinder;
import com.jalvorix.ad.sdk.util.DurationFormat;
import com.jalvorix.ad.sdk.util.imageload.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends MBaseAdapter<JalvoRixContentItem, ContentAdapter.ViewHolder> {
    private static final String TAG = "ContentAdapter";

    public ContentAdapter(Context context) {
        super(context);
    }

    /**
     * Every result lies in 0 to 4, below getViewTypeCount. For example, content type 1 (ad) maps
     * to 4, and an unknown type such as 7 keeps the initial 0, the placeholder type.
     */
    @Override
    public int getItemViewType(int position) {
        JalvoRixContentItem item = getData(position);

        int itemType = 0;
        switch (item.getContentType()) {
            case 1:
                itemType = 4;
                break;
            case 2:
                itemType = 1;
                break;
            case 3:
                itemType = 2;
                break;
            case 4:
                itemType = 3;
                break;
        }

        return itemType;
    }

    /**
     * This must exceed the largest value getItemViewType returns (4). Otherwise ListView fails
     * when it stores recycled rows by type.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public ViewHolder onCreateViewHolder(int position, ViewGroup parent) {
        JalvoRixContentItem item = getData(position);

        ViewHolder holder;
        switch (item.getContentType()) {
            case 1:
                holder = new ContentAdViewHolder(mInflater.inflate(R.layout.zc_item_list_content_ad, null));
                break;
            case 2:
                holder = new ContentImageViewHolder(mInflater.inflate(R.layout.zc_item_list_content_image, null));
                break;
            case 3:
                holder = new ContentNewsViewHolder(mInflater.inflate(R.layout.zc_item_list_content_news, null));
                break;
            case 4:
                holder = new ContentVideoViewHolder(mInflater.inflate(R.layout.zc_item_list_content_video, null));
                break;
            default:
                holder = new ViewHolder(mInflater.inflate(R.layout.zc_item_list_content_none, null));
                break;
        }
        return holder;
    }
    
    /**
     * Video rows show one image and add a duration label, filled from the item's duration in
     * seconds through DurationFormat.
     */
    static class ContentVideoViewHolder extends ContentItemViewHolder {
        private TextView durationView;

        public ContentVideoViewHolder(View view) {
            super(view);

            durationView = (TextView)findView(R.id.duration);
        }

        @Override
        public void bind(JalvoRixContentItem data) {
            super.bind(data);

            durationView.setText(DurationFormat.format(data.getDurationInSecond()));
        }

        @Override
        int[] getImageIds() {
            return new int[]{
                    R.id.img
            };
        }
    }

    /**
     * Image rows have three slots. An item with fewer URLs leaves the extra slots blank and
     * invisible.
     */
    static class ContentImageViewHolder extends ContentItemViewHolder {
        public ContentImageViewHolder(View view) {
            super(view);
        }

        @Override
        int[] getImageIds() {
            return new int[]{
                    R.id.img1,
                    R.id.img2,
                    R.id.img3
            };
        }
    }

    static class ContentNewsViewHolder extends ContentItemViewHolder {
        public ContentNewsViewHolder(View view) {
            super(view);
        }

        @Override
        int[] getImageIds() {
            return new int[]{
                    R.id.img
            };
        }
    }

    static class ContentAdViewHolder extends ContentItemViewHolder {
        public ContentAdViewHolder(View view) {
            super(view);
        }

        @Override
        int[] getImageIds() {
            return new int[]{
                    R.id.img
            };
        }
    }

    /**
     * Base class for the four typed rows. Subclasses only choose which ImageView ids to collect,
     * through getImageIds.
     */
    static abstract class ContentItemViewHolder<T extends JalvoRixContentItem> extends ViewHolder<T> {
        TextView titleView;
        TextView descView;
        List<ImageView> imageViews;

        public ContentItemViewHolder(View view) {
            super(view);

            imageViews = new ArrayList<>();

            titleView = (TextView)findView(R.id.title);
            descView = (TextView)findView(R.id.desc);
            // getImageIds is called from this base constructor before any subclass constructor
            // body runs. Overrides must therefore return constants and must not read subclass
            // fields.
            for (int id : getImageIds()) {
                imageViews.add((ImageView)findView(id));
            }

            ClickBinder.bind(this, itemView);
        }

        @Override
        public void bind(T data) {
            super.bind(data);

            // String.valueOf turns a null title or description into the text "null" instead of
            // throwing.
            titleView.setText(String.valueOf(data.getTitle()));
            descView.setText(String.valueOf(data.getDescription()));

            ImageLoader imageLoader = ImageLoader.getInstance();

            // Every slot is cleared and hidden first, because the holder is reused for other
            // items. Slots without a usable URL stay that way: three slots with two URLs leave the
            // third hidden, and an empty URL string also leaves its slot hidden.
            for (int i = 0; i < imageViews.size(); ++i) {
                ImageView imageView = imageViews.get(i);
                imageView.setImageBitmap(null);
                imageView.setVisibility(View.INVISIBLE);

                // getImageUrls must not return null. URLs beyond the number of slots are ignored.
                if (i < data.getImageUrls().size()) {
                    String imageUrl = data.getImageUrls().get(i);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageLoader.load(position, imageUrl, imageViews.get(i));
                    }
                }
            }
        }

        abstract int[] getImageIds();

        /**
         * A click on the row itself goes to the bound item's handleClick. A click on any other
         * view falls back to the base holder's handling.
         */
        @Override
        public void onClick(View v) {
            if (v == itemView) {
                data.handleClick(v);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Adds nothing to the base holder. It serves both as the placeholder row and as the common
     * type the adapter is declared with.
     */
    static class ViewHolder<T> extends MBaseAdapter.BaseViewHolder<T> {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
