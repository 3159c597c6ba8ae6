/*
 * Backs a RecyclerView chat list with an in-memory list of CustMessageBean rows and picks one of
 * three row layouts per message: a centred timestamp for system messages, a right-hand bubble for
 * the user's own messages, and a left-hand bubble for everyone else. Callers fill the list through
 * setData, insertData or addData, and each of these triggers a full refresh. Each ViewHolder keeps
 * the message it last bound so that click handlers and late image callbacks act on the right row.
 * Image bubbles fall back from a local file to a thumbnail URL and then to Base64 content. Taps on
 * an image are reported through OnItemClickListener, and taps on a failed send are passed back to
 * CustService to resend.
 */
package com.lanbelio.feedback;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.algorithm.base64.Base64Utils;
import com.lanbelio.library.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class CustServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder switch
     * on the same three values, so the holder casts in onBindViewHolder hold only while the two
     * methods agree.
     */
    private static final int TYPE_SYSTEM = 0; // 系统
    private static final int TYPE_SELF = 1; // 自己
    private static final int TYPE_OTHER = 2; // 他人

    /**
     * The only store of rows; it is final so getmDatas always hands out this same list object.
     */
    private final List<CustMessageBean> mDatas = new ArrayList();
    private Context mContext;
    private CustServiceAdapter.OnItemClickListener listener;
    /**
     * Shared by every sent-image reload in SentViewHolder; avatarOptions below is shared by the
     * avatar loads in both bubble holders.
     */
    public RequestOptions options;
    public RequestOptions avatarOptions;

    public CustServiceAdapter(@NonNull Context context) {
        mContext = context;

        options = new RequestOptions()
                .placeholder(R.drawable.image_placeholder)
                .error(R.drawable.image_placeholder)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        avatarOptions = new RequestOptions()
                .placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // When CustService has a default avatar, it is applied as both placeholder and error
        // drawable. This overrides the built-in avatar_default set just above for every avatar
        // load made through this adapter.
        if (CustService.getInstance(AndroidBaseLibrary.getContext()).defaultAvatar != null) {
            avatarOptions.placeholder(CustService.getInstance(AndroidBaseLibrary.getContext()).defaultAvatar);
            avatarOptions.error(CustService.getInstance(AndroidBaseLibrary.getContext()).defaultAvatar);
        }
    }

    /**
     * A non-empty thumbnail URL wins and is loaded through Glide; otherwise non-empty content is
     * decoded as Base64 straight into the view. If both are null or empty, the view is left as it
     * was.
     */
    private void fillUpImage(ImageView imageView, CustMessageBean data) {
        if (data.getMediaThumbUrl() != null && data.getMediaThumbUrl().length() > 0) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)//添加错误占位图
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(mContext).load(data.getMediaThumbUrl()).apply(requestOptions).into(imageView);
        } else if (data.getContent() != null && data.getContent().length() > 0) {
            // Base64
            imageView.setImageBitmap(Base64Utils.base64ToBitmap(data.getContent()));
        }
    }

    /**
     * Appends at the end and redraws the whole list rather than notifying one inserted position.
     */
    public void addData(CustMessageBean data) {
        this.mDatas.add(data);
        this.notifyDataSetChanged();
    }

    public void addListener(CustServiceAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing; for example, with 3 rows, index
     * 3 or -1 gives null.
     */
    public Object getItemAtIndex(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    public int getItemCount() {
        return this.mDatas.size();
    }

    /**
     * A msgType of "system" wins over ownership; any other type is a self bubble only when
     * ownerType is exactly "OwnerTypeSelf", and every other owner value falls to TYPE_OTHER.
     */
    public int getItemViewType(int position) {
        Object obj = mDatas.get(position);
        if (obj instanceof CustMessageBean) {
            CustMessageBean data = (CustMessageBean) obj;
            if (data.getMsgType().equals("system")) {
                return TYPE_SYSTEM;
            } else {
                if (data.getOwnerType().equals("OwnerTypeSelf")) {
                    return TYPE_SELF;
                } else {
                    return TYPE_OTHER;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the live backing list, so edits made through it are not seen by the RecyclerView
     * until one of the notify calls runs.
     */
    public List<CustMessageBean> getmDatas() {
        return this.mDatas;
    }

    /**
     * Prepends the batch at index 0 and keeps its internal order, so older history loaded later
     * lands above the current rows; a null or empty batch causes no refresh.
     */
    public void insertData(List<CustMessageBean> data) {
        if (data != null && data.size() > 0) {
            this.mDatas.addAll(0, data);
            this.notifyDataSetChanged();
        }

    }

    /**
     * The view type is computed again here from the same row, so the holder cast matches the
     * layout chosen in onCreateViewHolder.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.getItemViewType(position)) {
            case TYPE_SYSTEM:
                CustMessageBean systemData = mDatas.get(position);
                SystemViewHolder systemHolder = (SystemViewHolder) holder;
                systemHolder.bindData(systemData);
                break;
            case TYPE_SELF:
                CustMessageBean data = mDatas.get(position);
                SentViewHolder sentHolder = (SentViewHolder) holder;
                sentHolder.bindData(data);
                break;
            case TYPE_OTHER:
                data = mDatas.get(position);
                AcceptViewHolder acceptHolder = (AcceptViewHolder) holder;
                acceptHolder.bindData(data);
                break;
        }
    }

    /**
     * Each type inflates its own layout with attachToRoot false, as RecyclerView requires; a view
     * type outside the three codes returns a null holder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_SYSTEM:
                view = LayoutInflater.from(this.mContext).inflate(R.layout.item_chat_time, parent, false);
                holder = new SystemViewHolder(view);
                break;
            case TYPE_SELF:
                view = LayoutInflater.from(this.mContext).inflate(R.layout.item_chat_send, parent, false);
                holder = new SentViewHolder(view);
                break;
            case TYPE_OTHER:
                view = LayoutInflater.from(this.mContext).inflate(R.layout.item_chat_accept, parent, false);
                holder = new AcceptViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Always clears first and always notifies, so passing null or an empty list empties the view.
     */
    public void setData(List<CustMessageBean> data) {
        mDatas.clear();

        if (data != null && data.size() > 0) {
            this.mDatas.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Shows only the message's createTime; the layout's single text view holds the formatted time.
     */
    public class SystemViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        public CustMessageBean mData;

        public SystemViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.text);
        }

        public void bindData(CustMessageBean data) {
            mData = data;
            this.textView.setText(convert(new Date(mData.getCreateTime())));
        }

        /**
         * Picks a pattern by comparing the timestamp with local midnight today, in milliseconds.
         * Example: with midnight at T, a message at T-136800000 (10:00 two days ago) is not above
         * T-86400000 but is above T-518400000, so it gets the weekday pattern.
         */
        public String convert(Date date) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String today = dateFormat.format(new Date());
            // Stays 0 if midnight cannot be parsed back, and then any timestamp after the epoch
            // takes the time-only branch.
            long now = 0;
            try {
                Date midnight = dateFormat.parse(today);
                if (midnight != null) {
                    now = midnight.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }


            String pa;
            // 86400000 is one day in ms, so the branches cover today, yesterday, the six days
            // before midnight, and anything older, in that order.
            if (date.getTime() > now) {
                pa = "ah:mm";
            } else if (date.getTime() > now - 86400000) {
                pa = "昨天 ah:mm";
            } else if (date.getTime() > now - 86400000 * 6) {
                pa = "EEEE ah:mm";
            } else {
                pa = "yyyy年MM月dd日 ah:mm";
            }

            // A fresh SimpleDateFormat is built on each call with the default locale, which
            // decides how the a (AM/PM) and EEEE (weekday) fields render.
            return new SimpleDateFormat(pa).format(date);
        }
    }

    /**
     * Bubble for messages from other users; the avatar comes from the message's own sender image
     * URL.
     */
    public class AcceptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView contentTv;
        private ImageView headerImg;
        private ImageView mBubbleImageView;
        private RelativeLayout mImageRl;
        public CustMessageBean mData;

        public AcceptViewHolder(View itemView) {
            super(itemView);
            this.contentTv = itemView.findViewById(R.id.chat_item_content_text);
            this.headerImg = itemView.findViewById(R.id.chat_item_header);
            this.mBubbleImageView = itemView.findViewById(R.id.chat_item_content_image);
            this.mImageRl = itemView.findViewById(R.id.chat_item_rl_image);
        }

        /**
         * Both the text view and the image container are set in either branch, so a recycled row
         * never keeps the visibility of the message it showed before.
         */
        public void bindData(CustMessageBean data) {
            mData = data;
            Glide.with(mContext).load(data.getFromUserHeadImgUrl()).apply(avatarOptions).into(this.headerImg);
            if (data.getMsgType() != null && "image".equals(data.getMsgType())) {
                this.contentTv.setVisibility(View.GONE);
                this.mImageRl.setVisibility(View.VISIBLE);
                fillUpImage(mBubbleImageView, data);
            } else {
                this.contentTv.setVisibility(View.VISIBLE);
                this.mImageRl.setVisibility(View.GONE);
                this.contentTv.setText(Html.fromHtml(data.getContent()));
                this.contentTv.setMovementMethod(HtmlDealLinkMovementMethod.getHtmlDeal(mContext));

                Pattern pattern = Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
                Pattern pattern2 = Pattern.compile("[a-zA-Z][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9]+\\.[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
                Linkify.addLinks(this.contentTv, pattern, null);
                Linkify.addLinks(this.contentTv, pattern2, "http://");
            }

            // Set on every bind, even for text rows where the image container is hidden.
            this.mBubbleImageView.setOnClickListener(this);
        }

        @SensorsDataInstrumented
        public void onClick(View v) {
            // Runs only for the image view and only when a listener is registered; the on-screen
            // position and size are passed along with the image source.
            if (v.getId() == R.id.chat_item_content_image && listener != null) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                FullImageInfo fullImageInfo = new FullImageInfo();
                fullImageInfo.setLocationX(location[0]);
                fullImageInfo.setLocationY(location[1]);
                fullImageInfo.setWidth(v.getWidth());
                fullImageInfo.setHeight(v.getHeight());
                // Only one source is set, in priority order: local path, then media URL, then
                // Base64 content; a message with both a local path and a URL passes only the path.
                if ("image".equals(mData.getMsgType())) {
                    if (mData.getMediaLocalPath() != null && mData.getMediaLocalPath().length() > 0) {
                        fullImageInfo.setMediaLocalPath(mData.getMediaLocalPath());
                    } else if (mData.getMediaUrl() != null && mData.getMediaUrl().length() > 0) {
                        fullImageInfo.setImageUrl(mData.getMediaUrl());
                    } else if (mData.getContent() != null && mData.getContent().length() > 0) {
                        fullImageInfo.setContent(mData.getContent());
                    }
                }

                listener.onImageClick(fullImageInfo);
            }
            // Reported to the analytics helper on every click, whether or not the listener was
            // called.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Bubble for the user's own messages, with a failure marker that resends the message when
     * tapped.
     */
    public class SentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView contentTv;
        private ImageView headerImg;
        private ImageView mBubbleImageView;
        private ImageView chatItemFailView;
        private TextView tv_error_msg;
        private RelativeLayout mImageRl;
        public CustMessageBean mData;

        public SentViewHolder(View itemView) {
            super(itemView);
            this.headerImg = itemView.findViewById(R.id.chat_item_header);
            this.contentTv = itemView.findViewById(R.id.chat_item_content_text);
            this.mBubbleImageView = itemView.findViewById(R.id.chat_item_content_image);
            this.chatItemFailView = itemView.findViewById(R.id.chat_item_fail);
            this.tv_error_msg = itemView.findViewById(R.id.tv_error_msg);
            this.mImageRl = itemView.findViewById(R.id.chat_item_rl_image);
        }

        /**
         * The avatar here comes from CustService's fromUserHeadImgUrl rather than from the
         * message, so every sent row shows the same image.
         */
        public void bindData(final CustMessageBean data) {
            mData = data;
            Glide.with(mContext).load(CustService.getInstance(AndroidBaseLibrary.getContext()).fromUserHeadImgUrl)
                    .apply(avatarOptions).into(this.headerImg);
            if (data.getMsgType() != null && "image".equals(data.getMsgType())) {
                this.mImageRl.setVisibility(View.VISIBLE);
                this.contentTv.setVisibility(View.GONE);

                if (data.getMediaLocalPath() != null && data.getMediaLocalPath().length() > 0) {

                    // The local file is first loaded into a throwaway target. Only when that
                    // yields a drawable is it loaded again into the bubble with the shared
                    // options. The callback does nothing if the row has since been bound to
                    // another message.
                    Glide.with(mContext).load(data.getMediaLocalPath()).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                            // Compares by reference with the message this bind captured; a
                            // recycled row bound to another message since then ignores the result.
                            if (mData != data) {
                                return;
                            }
                            // A null drawable is treated like a missing file and falls back to the
                            // thumbnail or Base64 path.
                            if (resource == null) {
                                fillUpImage(mBubbleImageView, mData);
                            } else {
                                Glide.with(mContext).load(mData.getMediaLocalPath()).apply(options).into(mBubbleImageView);
                            }
                        }

                        // Called when the local path cannot be loaded; under the same reference
                        // check, the bubble falls back to fillUpImage.
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            //本地图片不存在
                            if (mData == data) {
                                fillUpImage(mBubbleImageView, data);
                            }
                        }
                    });
                } else {
                    fillUpImage(mBubbleImageView, data);
                }
            } else {
                this.contentTv.setVisibility(View.VISIBLE);
                this.mImageRl.setVisibility(View.GONE);
                this.contentTv.setText(Html.fromHtml(data.getContent()));
                this.contentTv.setMovementMethod(HtmlDealLinkMovementMethod.getHtmlDeal(mContext));

                Pattern pattern = Pattern.compile("https?://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
                Pattern pattern2 = Pattern.compile("[a-zA-Z][a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9]+\\.[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
                Linkify.addLinks(this.contentTv, pattern, null);
                Linkify.addLinks(this.contentTv, pattern2, "http://");
            }

            // The exception flag shows or hides both the retry icon and the error text together,
            // for image and text rows alike.
            if (data.isException()) {
                this.chatItemFailView.setVisibility(View.VISIBLE);
                this.tv_error_msg.setVisibility(View.VISIBLE);
            } else {
                this.chatItemFailView.setVisibility(View.GONE);
                this.tv_error_msg.setVisibility(View.GONE);
            }

            // Both listeners are set on each bind; onClick tells the two views apart by id.
            this.chatItemFailView.setOnClickListener(this);
            this.mBubbleImageView.setOnClickListener(this);
        }

        @SensorsDataInstrumented
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.chat_item_content_image && listener != null) {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                FullImageInfo fullImageInfo = new FullImageInfo();
                fullImageInfo.setLocationX(location[0]);
                fullImageInfo.setLocationY(location[1]);
                fullImageInfo.setWidth(v.getWidth());
                fullImageInfo.setHeight(v.getHeight());
                if ("image".equals(mData.getMsgType())) {
                    if (mData.getMediaLocalPath() != null && mData.getMediaLocalPath().length() > 0) {
                        fullImageInfo.setMediaLocalPath(mData.getMediaLocalPath());
                    } else if (mData.getMediaUrl() != null && mData.getMediaUrl().length() > 0) {
                        fullImageInfo.setImageUrl(mData.getMediaUrl());
                    } else if (mData.getContent() != null && mData.getContent().length() > 0) {
                        fullImageInfo.setContent(mData.getContent());
                    }
                }
                listener.onImageClick(fullImageInfo);
            } else if (id == R.id.chat_item_fail) {
                // Resends the message bound to this row through the service singleton, passing
                // false as its second argument.
                CustService.getInstance(AndroidBaseLibrary.getContext()).sendMessage(mData, false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Single callback for image taps, carrying the tapped view's screen bounds and the chosen
     * image source.
     */
    public interface OnItemClickListener {
        void onImageClick(FullImageInfo fullImageInfo);
    }
}
