/*
 * Drives the list shown on each step of the wish-creation screen, where each element's runtime
 * class picks one of three row layouts: an image, centred text, or clickable left-aligned text.
 * setData replaces the rows and can make them fade in as they bind. Taps on left-text rows send
 * that row's text to the OnEventListenr. removeItems fades the visible rows out one after another
 * while it scrolls the RecyclerView's parent upward. At the end it clears the data and runs a
 * callback, which the caller uses to load the next set of rows.
 */
package com.aldator.timiclient.wish.wishCreate;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.aldator.timiclient.R;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.BaseVH> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder, one per data
     * class and holder class.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_TEXT_CENTER = 1;
    private static final int TYPE_TEXT_LEFT = 2;

    /**
     * Mixed list whose element classes decide the layouts; it is filled only by setData and
     * emptied at the end of removeItems.
     */
    private final List<Object> mData = new ArrayList<>();
    /**
     * Applies to every bind until the next setData call, so rows recycled by scrolling also fade
     * in while it is true.
     */
    private boolean mHasAnim = false;

    private OnEventListenr mOnEventListenr;

    /**
     * Kept so removeItems can read the laid-out children and scroll the view that contains the
     * list.
     */
    private RecyclerView mRecyclerView;

    /**
     * Copies the elements instead of keeping the caller's list, and a null list gives an empty
     * adapter; notifyDataSetChanged rebinds every visible row, so with hasAnim true they all fade
     * in together.
     */
    public void setData(List<Object> data, boolean hasAnim) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mHasAnim = hasAnim;
        notifyDataSetChanged();
    }

    public ContentAdapter(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseVH vh;
        switch (viewType) {
            case TYPE_IMAGE:
                vh = new ImageVH(parent);
                break;
            case TYPE_TEXT_CENTER:
                vh = new CenterTextVH(parent);
                break;
            case TYPE_TEXT_LEFT:
            default:
                vh = new LeftTextVH(parent);
                break;
        }
        return vh;
    }

    /**
     * Alpha is reset to 1 when there is no fade because a recycled view may still hold the partial
     * or zero alpha that removeItems gave it.
     */
    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        holder.bindData(mData.get(position));
        if (mHasAnim) {
            // ObjectAnimator resolves the "Alpha" property to setAlpha and animates it from 0.3 to
            // 1 over 300 ms.
            ObjectAnimator
                    .ofFloat(holder.itemView, "Alpha", 0.3f, 1.0f)
                    .setDuration(300)
                    .start();
        } else {
            holder.itemView.setAlpha(1f);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ImageData {
        @DrawableRes
        int imageRes;
    }

    public static class CenterTextData {
        String text;
    }

    public static class LeftTextData {
        String text;
    }

    /**
     * Any element that is not one of the three data classes gets -1, which the default branch of
     * onCreateViewHolder turns into a LeftTextVH.
     */
    @Override
    public int getItemViewType(int position) {
        Object data = mData.get(position);
        if (data instanceof ImageData) {
            return TYPE_IMAGE;
        } else if (data instanceof CenterTextData) {
            return TYPE_TEXT_CENTER;
        } else if (data instanceof LeftTextData) {
            return TYPE_TEXT_LEFT;
        } else {
            return -1;
        }
    }

    /**
     * Inner, not static, so LeftTextVH can reach the adapter's mOnEventListenr.
     */
    public abstract class BaseVH extends RecyclerView.ViewHolder {

        public BaseVH(View itemView) {
            super(itemView);
        }

        /**
         * Each subclass casts the element to its own data class; a null element leaves the holder
         * showing whatever it was last bound to.
         */
        abstract void bindData(Object data);
    }

    public class ImageVH extends BaseVH {
        private ImageView mContentIv;
        private ImageData mItemData;

        public ImageVH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_create_img, parent, false));
            mContentIv = (ImageView) itemView.findViewById(R.id.iv_content);
        }

        @Override
        void bindData(Object data) {
            if (data != null) {
                mItemData = (ImageData) data;
                mContentIv.setImageResource(mItemData.imageRes);
            }
        }
    }

    public class CenterTextVH extends BaseVH {
        private TextView mContentTv;
        private CenterTextData mItemData;

        public CenterTextVH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_create_center_text, parent, false));
            mContentTv = (TextView) itemView.findViewById(R.id.tv_content);
        }

        @Override
        void bindData(Object data) {
            if (data != null) {
                mItemData = (CenterTextData) data;
                mContentTv.setText(mItemData.text);
            }
        }
    }

    public class LeftTextVH extends BaseVH implements View.OnClickListener {
        private TextView mContentTv;
        private LeftTextData mItemData;

        public LeftTextVH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_create_left_text, parent, false));
            mContentTv = (TextView) itemView.findViewById(R.id.tv_content);

            itemView.setOnClickListener(this);
        }

        @Override
        void bindData(Object data) {
            if (data != null) {
                mItemData = (LeftTextData) data;
                mContentTv.setText(mItemData.text);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (mOnEventListenr != null) {
                // mItemData is the element most recently bound to this holder, so the reported
                // text matches the row on screen.
                mOnEventListenr.onLeftTextClick(mItemData.text);
            }
        }
    }

    /**
     * Runs a 600 ms accelerating animation over the currently laid-out children only; if the list
     * has no parent or no children it returns at once and onFinished is not run.
     */
    public void removeItems(final Runnable onFinished) {
        final View parent = (View) mRecyclerView.getParent();
        if (parent == null || mRecyclerView.getChildCount() == 0) {
            return;
        }

        final View lastChild = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
        float offset = lastChild.getY(); // 滑动距离
        // The bottom edge of the last visible row inside the list: for example a row at y 300 with
        // height 100 gives 400, so the parent is scrolled by 200 at the halfway point.
        final int scrollHeight = (int) (lastChild.getHeight() + offset); // 滑动距离 + child高度
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float percent = (Float) animation.getAnimatedValue();

                for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                    View c = mRecyclerView.getChildAt(i);
                    // Row i goes from fully visible to invisible between percent i/(1.5n) and
                    // (i+1)/(1.5n), with top rows first: with 4 rows the multiplier is 6, row 0
                    // fades over 0 to 0.17 and row 3 over 0.5 to 0.67, so all rows are gone by two
                    // thirds of the run.
                    float alpha = i + 1 - percent * mRecyclerView.getChildCount() * 1.5f;
                    if (alpha > 1) {
                        alpha = 1;
                    }
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    c.setAlpha(alpha);
                }

                parent.setScrollY((int) (scrollHeight * percent));

                // ValueAnimator delivers exactly 1 on its last frame, so this cleanup runs at the
                // end; the scroll is reset before the data is cleared so the next rows appear
                // unscrolled.
                if (percent.floatValue() == 1f) {
                    parent.setScrollY(0);
                    mData.clear();
                    notifyDataSetChanged();
                    if (onFinished != null) {
                        onFinished.run();
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Receives the text of a tapped left-text row.
     */
    public interface OnEventListenr {
        void onLeftTextClick(String text);
    }

    public void setOnEventListenr(OnEventListenr l) {
        mOnEventListenr = l;
    }
}
