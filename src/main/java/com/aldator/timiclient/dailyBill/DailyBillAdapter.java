/*
 * Shows a day's bill items as rows of a RecyclerView timeline, each with time, category name and
 * amount, remark, an optional picture, a category icon and a dot stroked in the category color.
 * Tapping a row animates edit and delete buttons in over its icon. The adapter keeps the one row
 * with open buttons in mOperationVH, shared by all holders, and a touch listener on the list
 * closes them when a press lands outside both buttons. setDataAndNotify swaps the list, closes
 * open buttons at once and scrolls to the item whose ID equals the aim ID. When that item binds it
 * plays a staged pop-in animation, which resets the aim ID when it ends.
 */
package com.aldator.timiclient.dailyBill;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.view.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.accounting.AccountingActivity;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.ui.SinglePhotoActivity;
import com.aldator.timiclient.ui.view.DeleteItemDialog;
import com.aldator.timiclient.utils.CommonUtils;

import app.common.stats.EventTracker;
import app.common.DateUtils;
import app.common.ImageUtils2;
import app.content.BillRepository;

import java.util.List;

public class DailyBillAdapter extends RecyclerView.Adapter<DailyBillAdapter.ViewHolder> {
    /**
     * Item ID to highlight, or -1 for none; bound rows compare against it to decide on the pop-in,
     * and it goes back to -1 when that animation finishes so rebinding does not replay it.
     */
    private long mAimLocalId = -1;
    private List<Item> mData;
    private final RecyclerView mRecyclerView;
    /**
     * Holder whose edit and delete buttons are open or opening, or null; holders set and clear it
     * directly because ViewHolder is an inner class.
     */
    private ViewHolder mOperationVH;
    /**
     * When true, remarks longer than 100 characters are shortened while binding.
     */
    private boolean isShare;

    public DailyBillAdapter(RecyclerView recyclerView) {
        // The list is needed for the touch listener, for scrolling to the target row and as the
        // context for dialogs and screens, so null is refused.
        if (recyclerView == null) {
            throw new RuntimeException("recyclerView不能为空啊");
        }
        this.mRecyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only a press-down is checked, so one gesture closes the buttons at most once;
                // presses on edit or delete are left alone so their click handlers still run.
                if (mOperationVH != null && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    if (!ViewUtils.isTouchInView(e, mOperationVH.mEditBtn)
                            && !ViewUtils.isTouchInView(e, mOperationVH.mDeleteBtn)) {
                        mOperationVH.dismissOperationBtn();
                    }
                }
                // Never intercepts, so the row under the finger still gets the tap; tapping
                // another row both closes these buttons and opens that row's.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }


    /**
     * Hides the buttons without animation, used before the data is replaced so no row keeps stale
     * buttons.
     */
    public void dismissOperationBtnImmediately() {
        if (mOperationVH != null) {
            mOperationVH.dismissOperationBtnImmediately();
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * data must not be null, since its size is read right after the notify; the first item with a
     * matching ID is the scroll target and no scroll happens if none matches.
     */
    public void setDataAndNotify(List<Item> data, long aimLocalId) {
        dismissOperationBtnImmediately();
        this.mData = data;
        mAimLocalId = aimLocalId;
        notifyDataSetChanged();

        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getID() == mAimLocalId) {
                // The cast requires the list to use a LinearLayoutManager; the 500 is a pixel
                // offset of the target row from the list's top edge.
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(i, 500);
                break;
            }
        }
    }

    /**
     * 设置分享页面标识
     *
     * @param isShare
     */
    public void setShare(boolean isShare) {
        // A full rebind is needed so every visible remark is shortened or restored for the new
        // mode.
        this.isShare = isShare;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry skips binding altogether.
        Item item = mData.get(position);
        if (item == null) {
            return;
        }
        holder.setNameMoney(item.getItemTypeName(), item.getItemMoney());
        holder.setTime(item.getItemCreate());
        holder.setRemark(item.getRemark());
        holder.setItemPic(item.getImgOfHighestPriority());

        // The category for the item type supplies a color string; Color.parseColor throws
        // IllegalArgumentException if it cannot parse it.
        String color = BillRepository.getInstance().getCategoryByType(item.getItemType()).getTypeColor();
        holder.setTimeLineDotView(Color.parseColor(color));

        holder.setIcon(CommonUtils.getTypeBigDrawableId(item.getItemType()));
        // Kept so the picture, edit and delete clicks know which item they act on.
        holder.mItem = item;
        if (mAimLocalId == item.getID()) {
            holder.aimItemPopInAnim();
        }

    }


    /**
     * Negative, so at full show progress the delete button sits 60 dp left of its layout position.
     */
    private static final float EDIT_BTN_TRANSLATION_X = -CommonUtils.dp2px(60);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_bill, parent, false));
    }


    /**
     * Inner class so each row can read and change the adapter's open-row holder, aim ID, share
     * flag and list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mTimeLineDotView;
        public TextView mTimeTv;
        public TextView mCateNameMoneyTv;
        public TextView mRemarkTv;
        public ImageView mItemPicIv;
        public View mDeleteBtn;
        public View mEditBtn;
        public ImageView mIconIv;
        public View m3thPartView;
        public Item mItem;
        public ValueAnimator mShowAnimator;
        public ValueAnimator mDismissAnimator;
        public ValueAnimator mDeleteAnimator;

        public ViewHolder(View itemView) {
            super(itemView);
            mTimeTv = itemView.findViewById(R.id.tv_time);
            mCateNameMoneyTv = itemView.findViewById(R.id.tv_cate_name_money);
            mRemarkTv = itemView.findViewById(R.id.tv_remark);
            mTimeLineDotView = itemView.findViewById(R.id.cate_detail_dot);
            mItemPicIv = itemView.findViewById(R.id.iv_item_pic);
            mDeleteBtn = itemView.findViewById(R.id.btn_delete);
            mEditBtn = itemView.findViewById(R.id.btn_edit);
            mIconIv = itemView.findViewById(R.id.iv_icon);
            m3thPartView = itemView.findViewById(R.id.part_3);
            // One listener serves the row, picture, edit and delete views; onClick tells them
            // apart by view or ID.
            mItemPicIv.setOnClickListener(this);
            itemView.setOnClickListener(this);
            mDeleteBtn.setOnClickListener(this);
            mEditBtn.setOnClickListener(this);

        }

        /**
         * Marks this row as the open one, then grows both buttons from scale 0 to 1 over 300 ms
         * while sliding the delete button left; the animator is built once per holder and reused.
         */
        public void showOperationBtn() {
            if (mOperationVH != this) {
                mOperationVH = ViewHolder.this;
            }

            if (mShowAnimator == null) {
                // For example at value 0.5 both buttons are at half scale and the delete button is
                // 30 dp left of its start.
                mShowAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
                mShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        mDeleteBtn.setTranslationX(value * EDIT_BTN_TRANSLATION_X);
                        mEditBtn.setScaleX(value);
                        mEditBtn.setScaleY(value);
                        mDeleteBtn.setScaleX(value);
                        mDeleteBtn.setScaleY(value);
                    }
                });
            }
            // Scales are zeroed before starting because a finished delete animation leaves them at
            // 1, which would make the first frame flash full size.
            mEditBtn.setScaleX(0f);
            mEditBtn.setScaleY(0f);
            mDeleteBtn.setScaleX(0f);
            mDeleteBtn.setScaleY(0f);
            mIconIv.setVisibility(View.INVISIBLE);

            mDeleteBtn.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.VISIBLE);
            mShowAnimator.start();
        }

        /**
         * Runs the show animation in reverse; the cleanup happens only on the final frame, so this
         * row stays the open one until then.
         */
        public void dismissOperationBtn() {
            if (mDismissAnimator == null) {
                mDismissAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(300);
                mDismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        mDeleteBtn.setTranslationX(value * EDIT_BTN_TRANSLATION_X);
                        mEditBtn.setScaleX(value);
                        mEditBtn.setScaleY(value);
                        mDeleteBtn.setScaleX(value);
                        mDeleteBtn.setScaleY(value);

                        // ValueAnimator ends exactly on its end value, so this branch runs once,
                        // on the last frame.
                        if (value == 0f) {
                            mDeleteBtn.setVisibility(View.INVISIBLE);
                            mEditBtn.setVisibility(View.INVISIBLE);
                            mIconIv.setVisibility(View.VISIBLE);
                            // Cleared only if still this row, because another row may have taken
                            // over during the 300 ms.
                            if (mOperationVH == ViewHolder.this) {
                                getOuter().mOperationVH = null;
                            }
                        }
                    }
                });
            }
            mDismissAnimator.start();
        }

        final DailyBillAdapter getOuter() {
            return DailyBillAdapter.this;
        }

        /**
         * Puts the row straight into its closed look: buttons at zero scale, no slide, hidden,
         * icon shown.
         */
        public void dismissOperationBtnImmediately() {
            mDeleteBtn.setTranslationX(0f);
            mEditBtn.setScaleX(0f);
            mEditBtn.setScaleY(0f);
            mDeleteBtn.setScaleX(0f);
            mDeleteBtn.setScaleY(0f);
            mDeleteBtn.setVisibility(View.INVISIBLE);
            mEditBtn.setVisibility(View.INVISIBLE);
            mIconIv.setVisibility(View.VISIBLE);
            if (mOperationVH == ViewHolder.this) {
                mOperationVH = null;

            }
        }

        public void setNameMoney(String name, double money) {
            // Two spaces separate the name from the amount, which always shows two decimals;
            // "Food" and 12.5 give "Food  12.50", with the decimal mark following the default
            // locale.
            mCateNameMoneyTv.setText(name+"  "+String.format("%.2f", money));
        }


        public void setTimeLineDotView(@ColorInt int color) {
            // The dot's background must be a GradientDrawable; only its 2 dp stroke is recolored.
            GradientDrawable gd = (GradientDrawable) mTimeLineDotView.getBackground();
            gd.setStroke(CommonUtils.dp2px(2f), color);
        }

        public void setRemark(String remark) {
            // Null or empty remarks use GONE so the row takes no space for them.
            if (!TextUtils.isEmpty(remark)) {
                mRemarkTv.setVisibility(View.VISIBLE);
                // A remark of 150 characters shows its first 99 plus "..." (102 in all); one of
                // exactly 100 is shown whole.
                if (isShare && remark.length() > 100) {
                    String hasRemark = remark.substring(0, 99);
                    hasRemark += "...";
                    mRemarkTv.setText(hasRemark);
                } else {
                    mRemarkTv.setText(remark);
                }
            } else {
                mRemarkTv.setVisibility(View.GONE);
            }

        }

        public void setTime(long millis) {
            // Creation time shown as 24-hour hours and minutes.
            mTimeTv.setText(DateUtils.formatMillis(millis, "HH:mm"));
        }

        public void setIcon(@DrawableRes int iconId) {
            // Made visible on every bind, since opening the buttons hides the icon.
            mIconIv.setVisibility(View.VISIBLE);
            mIconIv.setImageResource(iconId);
        }

        public void setItemPic(String highestPriorityImg) {
            // With no picture path the view is GONE and nothing is loaded.
            if (TextUtils.isEmpty(highestPriorityImg)) {
                mItemPicIv.setVisibility(View.GONE);
            } else {
                mItemPicIv.setVisibility(View.VISIBLE);
                ImageUtils2.loadImage(mItemPicIv, highestPriorityImg);
            }
            // Only the picture's own visibility is checked, since the row may not be attached yet.
            // The height is set to 3/4 of the width after layout, e.g. 320 wide gives 240 high.
            if (mItemPicIv.getVisibility() == View.VISIBLE) {
                mItemPicIv.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = mItemPicIv.getLayoutParams();
                        layoutParams.height = mItemPicIv.getWidth() * 3 / 4;
                        mItemPicIv.setLayoutParams(layoutParams);
                    }
                });
            }
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // A row tap opens the buttons unless this row is already the open one; during its own
            // closing animation it still is, so such a tap does nothing.
            if (v == itemView) {
                if (mOperationVH != this) {
                    // The tap event is recorded only when the buttons are opened.
                    EventTracker.trackBdpageBillClick();
                    showOperationBtn();
                }
            } else {
                if (v.getId() == R.id.iv_item_pic) {
                    if (mItem != null) {
                        SinglePhotoActivity.invoke(mRecyclerView.getContext(), mItem.getImgOfHighestPriority());
                    }
                } else if (v.getId() == R.id.btn_delete) {
                    // Cancel closes the dialog and animates the buttons away; confirm runs the
                    // delete animation and its final-frame work.
                    final DeleteItemDialog dialog = new DeleteItemDialog(mRecyclerView.getContext());
                    dialog.setDialogEventListener(new DeleteItemDialog.DialogEventListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            dismissOperationBtn();

                        }

                        @Override
                        public void onConfirm() {
                            delete();
                        }
                    });
                    dialog.show();

                } else if (v.getId() == R.id.btn_edit) {
                    edit();
                }
            }
            // Reached for every handled view, including taps that changed nothing.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Hides parts of the row, then, once it is laid out, shrinks the row, centers the icon on
         * the dot and plays three steps in order: icon pop, icon return with text fade-in, then
         * the third part unfolding.
         */
        public void aimItemPopInAnim() {
            // Zero vertical scale with a top pivot makes the third part look folded up against its
            // top edge.
            m3thPartView.setScaleY(0f);
            m3thPartView.setPivotY(0f);
            mTimeTv.setAlpha(0f);
            mCateNameMoneyTv.setAlpha(0f);
            mIconIv.setScaleX(0f);
            mIconIv.setScaleY(0f);
            mTimeLineDotView.setVisibility(View.INVISIBLE);
            // Posted so the sizes and positions read below come from a finished layout.
            mIconIv.post(new Runnable() {
                @Override
                public void run() {

                    // Scale does not change measured height, so the third part's full height is
                    // used; a 300 px row with a 100 px third part collapses to 220 px.
                    final float collapsedHeight = itemView.getHeight() - 0.8f * m3thPartView.getHeight();
                    final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                    // Saved so the exact layout height, even a wrap-content constant, is restored
                    // at the end.
                    final int originalHeight = layoutParams.height;
                    layoutParams.height = (int) collapsedHeight;
                    itemView.setLayoutParams(layoutParams);
                    // Centers the icon on the dot; setX and setY work through translation, so the
                    // translations read later measure the offset from the icon's layout position.
                    mIconIv.setX(mTimeLineDotView.getLeft() + (mTimeLineDotView.getWidth() - mIconIv.getWidth()) / 2);
                    mIconIv.setY(mTimeLineDotView.getTop() + (mTimeLineDotView.getHeight() - mIconIv.getHeight()) / 2);
                    AnimatorSet shrinkAnim = new AnimatorSet().setDuration(400);
                    shrinkAnim.setStartDelay(150);
                    // Over 400 ms the icon overshoots to full size, dips to 0.6 and settles at 1.
                    ObjectAnimator shrinkX = ObjectAnimator.ofFloat(mIconIv, "scaleX", 0, 0.4f, 1, 0.6f, 1);
                    shrinkX.setInterpolator(new AccelerateInterpolator());
                    ObjectAnimator shrinkY = ObjectAnimator.ofFloat(mIconIv, "scaleY", 0, 0.4f, 1, 0.6f, 1);
                    shrinkY.setInterpolator(new AccelerateInterpolator());
                    shrinkAnim.play(shrinkX).with(shrinkY);
                    // 在"变大"动画完成后让色板显示出来
                    shrinkX.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mTimeLineDotView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    AnimatorSet moveAnim = new AnimatorSet().setDuration(300);
                    moveAnim.setStartDelay(150);
                    final float x = mIconIv.getTranslationX();
                    final float y = mIconIv.getTranslationY();
                    // 开始移动以及铺开动画
                    ObjectAnimator moveX = ObjectAnimator.ofFloat(mIconIv, "translationX", x, x * 0.7f, 0);
                    moveX.setInterpolator(new AccelerateInterpolator());
                    ObjectAnimator moveY = ObjectAnimator.ofFloat(mIconIv, "translationY", y, y * 0.7f, 0);
                    moveY.setInterpolator(new AccelerateInterpolator());
                    // The repeated zeros keep the text hidden for the first two thirds of the 300
                    // ms, so it fades in during the last 100 ms.
                    ObjectAnimator timeAlphaAnim = ObjectAnimator.ofFloat(mTimeTv, "alpha", 0, 0, 0, 1);
                    ObjectAnimator cateNameMoneyAlpha = ObjectAnimator.ofFloat(mCateNameMoneyTv, "alpha", 0, 0, 0, 1);
                    moveAnim.play(moveX).with(moveY)
                            .with(timeAlphaAnim)
                            .with(cateNameMoneyAlpha);

                    // With a single value, scaleY animates from its current 0 to 1.
                    ObjectAnimator layoutShowAnimator = ObjectAnimator.ofFloat(m3thPartView, "scaleY", 1f).setDuration(400);
                    layoutShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float value = (Float) animation.getAnimatedValue();
                            // With a 220 px collapsed height and 100 px third part, value 0.5
                            // gives 270 px; at 1 the saved height is restored rather than a
                            // computed one.
                            if (value < 1f) {
                                layoutParams.height = (int) (collapsedHeight + value * m3thPartView.getHeight());
                            } else {
                                layoutParams.height = originalHeight;
                            }
                            itemView.setLayoutParams(layoutParams);
                            int childAdapterPosition = mRecyclerView.getChildAdapterPosition(itemView);
                            // Keeps the growing row scrolled into view on each frame.
                            mRecyclerView.scrollToPosition(childAdapterPosition);
                        }
                    });
                    layoutShowAnimator.setStartDelay(150);
                    layoutShowAnimator.setInterpolator(new AccelerateInterpolator());

                    AnimatorSet set = new AnimatorSet();
                    // The three steps run one after another; the set waits 200 ms and each step
                    // adds its own 150 ms delay.
                    set.play(shrinkAnim).before(moveAnim);
                    set.play(moveAnim).before(layoutShowAnimator);
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mAimLocalId = -1;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    set.setStartDelay(200);
                    set.start();
                }
            });
        }

        public void delete() {
            // Released at once, so a tap on another row can open its buttons while this animation
            // runs.
            if (mOperationVH == this) {
                mOperationVH = null;
            }


            // Shrinks both buttons from 1 to 0 over 300 ms; the item's ID goes to the repository's
            // category stats call and the deletion is tracked only on the final frame.
            if (mDeleteAnimator == null) {
                mDeleteAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(300);
                mDeleteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Forced visible on every frame so the shrink is seen even if the buttons
                        // were hidden.
                        mDeleteBtn.setVisibility(View.VISIBLE);
                        mEditBtn.setVisibility(View.VISIBLE);
                        Float value = (Float) animation.getAnimatedValue();
                        mEditBtn.setScaleX(value);
                        mEditBtn.setScaleY(value);
                        mDeleteBtn.setScaleX(value);
                        mDeleteBtn.setScaleY(value);
                        if (value == 0f) {
                            BillRepository.getInstance().recordCategoryStats(mItem.getID());
                            //记录item删除时埋点
                            DeleteItemDialog.trackItemDel(mItem);
                            mDeleteBtn.setVisibility(View.INVISIBLE);
                            mEditBtn.setVisibility(View.INVISIBLE);
                            mIconIv.setVisibility(View.VISIBLE);
                            // Scales go back to 1 while the buttons are hidden; the next show
                            // zeroes them before animating.
                            mEditBtn.setScaleX(1f);
                            mEditBtn.setScaleY(1f);
                            mDeleteBtn.setScaleX(1f);
                            mDeleteBtn.setScaleY(1f);

                        }
                    }
                });
            }
            mDeleteAnimator.start();
        }

        /**
         * Closes the buttons and opens the editor for this item; the list's context must be an
         * Activity for the cast.
         */
        public void edit() {
            dismissOperationBtn();
            AccountingActivity.invokeEdit((Activity) mRecyclerView.getContext(), mItem.getID());
        }
    }
}
