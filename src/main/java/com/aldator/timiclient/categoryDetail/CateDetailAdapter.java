/*
 * Binds a list of Item records into timeline rows, each showing the category name and amount, an
 * optional date label, an optional remark and an optional picture. Tapping a row scales in an edit
 * button and a delete button. The adapter field mOperationVH records which holder's buttons were
 * last shown. A touch listener on the RecyclerView closes that row when a press lands outside its
 * two buttons. setDataAndNotify closes it at once before rebinding. Edit opens the accounting
 * screen for the item, and delete asks for confirmation and then plays a shrink animation.
 */
package com.aldator.timiclient.categoryDetail;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelio.view.ViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.accounting.AccountingActivity;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.model.CategoryLevel1Bean;
import com.aldator.timiclient.ui.SinglePhotoActivity;
import com.aldator.timiclient.ui.view.DeleteItemDialog;
import com.aldator.timiclient.utils.CommonUtils;

import app.content.BillRepository;
import app.common.DateUtils;
import app.common.ImageUtils2;

import java.util.List;

public class CateDetailAdapter extends RecyclerView.Adapter<CateDetailAdapter.ViewHolder> {


    /**
     * Set by setDataAndNotify. When true, date labels show month and day, plus the year for
     * entries outside the current year. When false, they show only the day of the month.
     */
    private boolean mIsAllTime = false;

    /**
     * Shift applied to the delete button, scaled by the animation fraction. At full show it is
     * -60dp, so the button moves left. At a fraction of 0.5 it is -30dp.
     */
    private static final float EDIT_BTN_TRANSLATION_X = -CommonUtils.dp2px(60);

    private List<Item> mData;
    /**
     * Holder whose buttons are shown or animating, or null when none are. Set by showOperationBtn
     * and cleared by delete, by the end of the dismiss animation and by
     * dismissOperationBtnImmediately.
     */
    private ViewHolder mOperationVH;

    /**
     * Used by the holders to reach resources and the Context for the drawables, the dialog and the
     * activities they start.
     */
    private final RecyclerView mRecyclerView;

    public CateDetailAdapter(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new RuntimeException("recyclerView不能为空啊");
        }
        this.mRecyclerView = recyclerView;
        // Watches every touch on the list so that an open row can be closed from anywhere.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only the start of a new press counts. Presses on the open row's own buttons are
                // let through, so their click handlers still run instead of the row closing first.
                if (mOperationVH != null &&
                        e.getActionMasked() == MotionEvent.ACTION_DOWN &&
                        !ViewUtils.isTouchInView(e, mOperationVH.mEditBtn) &&
                        !ViewUtils.isTouchInView(e, mOperationVH.mDeleteBtn)) {
                    mOperationVH.dismissOperationBtn();
                }
                // Returning false never takes over the gesture, so rows still receive the press
                // and its click.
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
     * Resets without animation. It does nothing when no row is open.
     */
    public void dismissOperationBtnImmediately() {
        if (mOperationVH != null) {
            mOperationVH.dismissOperationBtnImmediately();
        }
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public void setDataAndNotify(List<Item> data, boolean isAllTime) {
        this.mData = data;
        this.mIsAllTime = isAllTime;
        // Closed before notifying, because the open holder may be rebound to a different item.
        dismissOperationBtnImmediately();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Item item = mData.get(position);
        if (item == null) {
            return;
        }
        holder.setNameMoney(item.getItemTypeName(), item.getItemMoney());
        // Takes the position rather than the item because the date label depends on the previous
        // entry in mData.
        holder.setTime(position, mIsAllTime);
        holder.setRemark(item.getRemark());
        holder.setItemPic(item.getImgOfHighestPriority());
        // Kept for the click handlers: photo, edit and delete all read it.
        holder.mItem = item;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cate_detail, parent, false));
    }


    /**
     * Inner, non-static class, so it reads and writes the adapter's mData, mOperationVH and
     * mRecyclerView directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mMonthDayTv;
        public TextView mYearTv;
        public TextView mCateNameMoneyTv;
        public TextView mRemarkTv;
        public View mTimeLineDotView;
        public ImageView mItemPicIv;

        /**
         * 操作删除编辑按钮
         */
        public View mDeleteBtn;
        public View mEditBtn;


        /**
         * Each animator is created on first use and reused by later calls on the same holder.
         */
        public ValueAnimator mShowAnimator;
        public ValueAnimator mDismissAnimator;
        public ValueAnimator mDeleteAnimator;

        public Item mItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mMonthDayTv = (TextView) itemView.findViewById(R.id.tv_month_day);
            mYearTv = (TextView) itemView.findViewById(R.id.tv_year);
            mCateNameMoneyTv = (TextView) itemView.findViewById(R.id.tv_cate_name_money);
            mRemarkTv = (TextView) itemView.findViewById(R.id.tv_remark);
            mTimeLineDotView = itemView.findViewById(R.id.cate_detail_dot);
            mItemPicIv = (ImageView) itemView.findViewById(R.id.iv_item_pic);
            mDeleteBtn = itemView.findViewById(R.id.btn_delete);
            mEditBtn = itemView.findViewById(R.id.btn_edit);

            // One listener serves all four views, and onClick tells them apart by view or id.
            mItemPicIv.setOnClickListener(this);
            itemView.setOnClickListener(this);
            mDeleteBtn.setOnClickListener(this);
            mEditBtn.setOnClickListener(this);
        }

        public void setNameMoney(String cate, double money) {
            // For example, a category and 12.5 give the category, two spaces and "12.50". The
            // format uses the default locale, so the decimal separator can differ.
            mCateNameMoneyTv.setText(cate + "  " + String.format("%.2f", money));
        }

        public void setItemPic(String url) {

            // A null or empty URL hides the picture entirely.
            if (TextUtils.isEmpty(url)) {
                mItemPicIv.setVisibility(View.GONE);
            } else {
                mItemPicIv.setVisibility(View.VISIBLE);
                ImageUtils2.loadImage(mItemPicIv, url);
            }
            // 布局完成后把高度调整为宽度的3/4
            if (mItemPicIv.getVisibility() == View.VISIBLE) {
                // post defers the resize until after layout, so getWidth returns the laid-out
                // width. With integer maths, a width of 400 gives 300 and a width of 401 also
                // gives 300.
                mItemPicIv.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams lp = mItemPicIv.getLayoutParams();
                        lp.height = mItemPicIv.getWidth() * 3 / 4;
                        mItemPicIv.setLayoutParams(lp);
                    }
                });
            }
        }

        /**
         * @param position    当前条目索引
         * @param isAllTimeTv true标识时间轴为全部月份, false标识要本月状态
         */
        public void setTime(int position, boolean isAllTimeTv) {
            Item item = mData.get(position);
            if (item == null) {
                return;
            }

            // The month-and-day label gets 12dp text, and the day-only label gets 14dp.
            if (isAllTimeTv) {
                mMonthDayTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else {
                mMonthDayTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }

            GradientDrawable timeLineDotDrawable = null;
            //第一条或与上一条不是同一日时显示日期,否则只显示小圆点
            if (position == 0 ||
                    !DateUtils.isSameDay(item.getItemCreate(), mData.get(position - 1).getItemCreate())) {
                // A row that starts a day uses the first dot drawable, stroked 2dp wide in the
                // category's colour string as parsed by Color.parseColor.
                timeLineDotDrawable = (GradientDrawable) ResourcesCompat.getDrawable(
                        mRecyclerView.getResources(), R.drawable.cate_detail_time_line_dot_1, null);
                CategoryLevel1Bean type = BillRepository.getInstance().getCategoryByType(item.getItemType());
                timeLineDotDrawable.setStroke(CommonUtils.dp2px(2), Color.parseColor(type.getTypeColor()));
                mMonthDayTv.setVisibility(View.VISIBLE);
                long createTime = item.getItemCreate();
                if (isAllTimeTv) {
                    mMonthDayTv.setText(DateUtils.formatMillis(createTime, "MM月dd日"));

                    // The year label appears only when the entry's year differs from the year of
                    // the current clock.
                    if (DateUtils.isSameYear(System.currentTimeMillis(), createTime)) {
                        mYearTv.setVisibility(View.GONE);
                    } else {
                        mYearTv.setVisibility(View.VISIBLE);
                        mYearTv.setText(DateUtils.formatMillis(createTime, "yyyy年"));
                    }
                } else {
                    // Day-only mode never shows the year.
                    mYearTv.setVisibility(View.GONE);
                    mMonthDayTv.setText(DateUtils.formatMillis(createTime, "dd日"));
                }
            } else {
                timeLineDotDrawable = (GradientDrawable) ResourcesCompat.getDrawable(
                        mRecyclerView.getResources(), R.drawable.cate_detail_time_line_dot_2, null);
                // INVISIBLE rather than GONE keeps the label's space, so rows continuing the same
                // day keep the same layout.
                mMonthDayTv.setVisibility(View.INVISIBLE);
                mYearTv.setVisibility(View.GONE);
            }
            mTimeLineDotView.setBackground(timeLineDotDrawable);
        }

        public void setRemark(String remark) {
            if (TextUtils.isEmpty(remark)) {
                mRemarkTv.setVisibility(View.GONE);
                return;
            } else {
                mRemarkTv.setVisibility(View.VISIBLE);
                mRemarkTv.setText(remark);
            }
        }


        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v == itemView) {
                // A press on an already open row has already started its dismissal through the
                // touch listener. mOperationVH still points here until that 300 ms animation ends,
                // so the same tap closes the row instead of reopening it.
                if (mOperationVH != this) {
                    showOperationBtn();
                }
            } else if (v.getId() == R.id.iv_item_pic) {
                if (mItem != null) {
                    SinglePhotoActivity.invoke(mRecyclerView.getContext(), mItem.getImgOfHighestPriority());
                }
            } else if (v.getId() == R.id.btn_delete) {
                // Cancel closes both the dialog and the buttons, and confirm runs delete().
                final DeleteItemDialog dialog = new DeleteItemDialog(mRecyclerView.getContext());
                dialog.setDialogEventListener(new DeleteItemDialog.DialogEventListener() {
                    @Override
                    public void onConfirm() {
                        delete();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        dismissOperationBtn();
                    }
                });
                dialog.show();
            } else if (v.getId() == R.id.btn_edit) {
                edit();
            }

            // Runs after every branch, so each click on these views is reported.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void delete() {
            // Cleared first so that the touch listener will not start a dismiss animation on this
            // row during the shrink.
            if (mOperationVH == this) {
                mOperationVH = null;
            }
            if (mDeleteAnimator == null) {
                mDeleteAnimator = ValueAnimator.ofFloat(1, 0).setDuration(300);
                mDeleteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Both buttons are forced visible on every frame while they scale from 1
                        // to 0 over 300 ms.
                        mDeleteBtn.setVisibility(View.VISIBLE);
                        mEditBtn.setVisibility(View.VISIBLE);
                        Float value = (Float) animation.getAnimatedValue();
                        mEditBtn.setScaleX(value);
                        mEditBtn.setScaleY(value);
                        mDeleteBtn.setScaleX(value);
                        mDeleteBtn.setScaleY(value);

                        // On the final frame the item's id goes to the repository and to the
                        // deletion tracking. The buttons are then hidden and their scale reset to
                        // 1, ready for the next show.
                        if (value == 0) {
                            BillRepository.getInstance().recordCategoryStats(mItem.getID());
                            DeleteItemDialog.trackItemDel(mItem);
                            mDeleteBtn.setVisibility(View.INVISIBLE);
                            mEditBtn.setVisibility(View.INVISIBLE);
                            mEditBtn.setScaleX(1);
                            mEditBtn.setScaleY(1);
                            mDeleteBtn.setScaleX(1);
                            mDeleteBtn.setScaleY(1);
                        }
                    }
                });
            }
            mDeleteAnimator.start();
        }

        public void edit() {
            // Closes the buttons with animation and then opens the edit screen. The cast requires
            // the RecyclerView's Context to be an Activity.
            dismissOperationBtn();
            AccountingActivity.invokeEdit((Activity) mRecyclerView.getContext(), mItem.getID());
        }


        public void showOperationBtn() {
            // Marked as the open holder before animating, so a press outside the buttons during
            // the grow already dismisses it.
            mOperationVH = this;
            if (mShowAnimator == null) {
                mShowAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
                mShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        // The delete button slides from 0 to -60dp while both buttons grow from 0
                        // to 1. The edit button only scales.
                        mDeleteBtn.setTranslationX(EDIT_BTN_TRANSLATION_X * value);
                        mEditBtn.setScaleX(value);
                        mEditBtn.setScaleY(value);
                        mDeleteBtn.setScaleX(value);
                        mDeleteBtn.setScaleY(value);
                    }
                });
            }
            // Starting from zero scale makes every show grow from nothing, whatever scale the
            // buttons had before.
            mEditBtn.setScaleX(0);
            mEditBtn.setScaleY(0);
            mDeleteBtn.setScaleX(0);
            mDeleteBtn.setScaleY(0);
            mDeleteBtn.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.VISIBLE);
            mShowAnimator.start();
        }

        public void dismissOperationBtn() {
            if (mDismissAnimator == null) {
                mDismissAnimator = ValueAnimator.ofFloat(1, 0).setDuration(300);

                mDismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        // The reverse of the show animation: slide back to 0 and shrink from 1 to
                        // 0 over 300 ms.
                        mDeleteBtn.setTranslationX(EDIT_BTN_TRANSLATION_X * value);
                        mEditBtn.setScaleX(value);
                        mEditBtn.setScaleY(value);
                        mDeleteBtn.setScaleX(value);
                        mDeleteBtn.setScaleY(value);

                        if (value == 0) {
                            mDeleteBtn.setVisibility(View.INVISIBLE);
                            mEditBtn.setVisibility(View.INVISIBLE);
                            // Cleared only if it still points here, because another row may have
                            // been opened while this one was closing.
                            if (mOperationVH == ViewHolder.this) {
                                mOperationVH = null;
                            }
                        }
                    }
                });
            }

            mDismissAnimator.start();
        }

        /**
         * 立即复原编辑删除按钮,不带动画
         */
        public void dismissOperationBtnImmediately() {
            // Reaches the same end state as the last frame of the dismiss animation, but applies
            // it at once.
            mDeleteBtn.setTranslationX(0);
            mEditBtn.setScaleX(0);
            mEditBtn.setScaleY(0);
            mDeleteBtn.setScaleX(0);
            mDeleteBtn.setScaleY(0);
            mDeleteBtn.setVisibility(View.INVISIBLE);
            mEditBtn.setVisibility(View.INVISIBLE);
            if (mOperationVH == this) {
                mOperationVH = null;
            }
        }
    }
}
