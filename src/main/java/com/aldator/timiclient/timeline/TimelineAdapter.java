/*
 * Shows a list of bill items as a timeline, with a date header and a daily total on the first row
 * of each day, and reports the income and outcome totals for the month of the topmost visible row
 * through the abstract onMonthChanged. setData stores the items, and computeStatistics rebuilds
 * the per-day totals, the per-month totals and the header texts before the list refreshes.
 * monthChanged reads the month maps whenever rows attach or detach and whenever the RecyclerView
 * is laid out. Each row holder can slide edit and delete buttons out of its icon. The shared field
 * mOperationVH tracks the row whose buttons are open, and an item-touch listener closes that row
 * on any press outside its buttons.
 */
package com.aldator.timiclient.timeline;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.aldator.timiclient.dailyBill.DailyBillActivity;
import com.aldator.timiclient.domain.Item;
import com.aldator.timiclient.ui.PhotoViewActivity;
import com.aldator.timiclient.ui.view.DeleteItemDialog;
import com.aldator.timiclient.utils.CommonUtils;

import app.common.stats.EventTracker;
import app.content.BillRepository;
import app.common.DateUtils;
import app.common.ImageUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses only implement onMonthChanged; everything else, including the click handling in VH,
 * is provided here.
 */
public abstract class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.VH> {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set by showOperationBtn and cleared when the dismiss animation finishes or the row is
     * deleted; null means no row has its buttons showing.
     */
    private VH mOperationVH;
    /**
     * Only replaced through setData. A day header is drawn only when an item's day differs from
     * the item before it, so items of one day must be adjacent to share one header.
     */
    private List<Item> data;
    /**
     * Parallel to data: entry i is the header text for item i, rebuilt together with the maps in
     * computeStatistics.
     */
    private final List<String> dateList = new ArrayList<>();
    private static final int INCOME_TYPE = 0;//收入类型
    private static final int OUTCOME_TYPE = 1;//支出类型
    /**
     * Keyed by getItemCreateYMD; only items of the direction chosen by incomeStatistics are summed
     * here.
     */
    private Map<String, Double> dayStatistics = new HashMap<>();//天的收支统计
    /**
     * This map and the next are keyed by DateUtils.formatYearMonth and are filled for both
     * directions, whatever incomeStatistics says.
     */
    private Map<String, Double> monthIncomeStatistics = new HashMap<>();//月的收入统计
    private Map<String, Double> monthOutcomeStatistics = new HashMap<>();//月的支出统计
    /**
     * Affects only the daily totals; month totals and view types ignore it.
     */
    private boolean incomeStatistics;//是否是收入统计

    /**
     * The layout manager must already be set on the RecyclerView when the adapter is built,
     * otherwise construction throws.
     */
    public TimelineAdapter(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new RuntimeException("recyclerView不能为空啊");
        }
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new RuntimeException("必须是LinearLayoutManager");
        }
        mLayoutManager = (LinearLayoutManager) layoutManager;
        // Returns false, so touches still reach the rows; tapping another row's icon therefore
        // closes the open row and opens the new one in the same gesture.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
                if (mOperationVH != null) {
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        if (!ViewUtils.isTouchInView(motionEvent, mOperationVH.mEditView)
                                && !ViewUtils.isTouchInView(motionEvent, mOperationVH.mDeleteView)) {
                            mOperationVH.dismissOperationBtn();
                        }
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        // Fires whenever the RecyclerView is laid out, so the month header also follows layout
        // passes, not only attach and detach events.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                monthChanged();
            }
        });
    }

    /**
     * Works in three passes over data: daily sums, header texts, monthly sums; with null data
     * every map and dateList simply stay empty.
     */
    private void computeStatistics() {
        dayStatistics.clear();
        monthIncomeStatistics.clear();
        monthOutcomeStatistics.clear();
        dateList.clear();
        List<Item> theData = data;
        if (theData == null) {
            return;
        }

        //天的金额统计
        for (Item item : data) {
            // With incomeStatistics true, types 0 and below are summed; otherwise types above 0.
            // Example: a type 0 item of 10.0 and a type 3 item of 5.0 on one day give a day total
            // of 5.0 when incomeStatistics is false.
            if (incomeStatistics && item.getItemType() <= 0
                    || (!incomeStatistics && item.getItemType() > 0)) {
                String key = item.getItemCreateYMD();
                Double money = item.getItemMoney();
                // Items without an amount add nothing to any total.
                if (money == null) {
                    continue;
                }
                Double sum = dayStatistics.get(key);
                if (sum == null) {
                    dayStatistics.put(key, money);
                } else {
                    dayStatistics.put(key, sum + money);
                }
            }
        }

        //天的日期表头统计
        long lastMS = 0;//上一条数据的时间
        // Items with exactly the same timestamp reuse the first header text computed for that
        // millisecond, even if their predecessors differ.
        Map<Long, String> dateCache = new HashMap<>();
        for (Item item : data) {
            String date;
            long ms = item.getItemCreate();
            if (!dateCache.containsKey(ms)) {
                // The first item is formatted against the current time: day only inside the
                // current month, month and day inside the current year, full date otherwise.
                if (lastMS == 0) {
                    if (DateUtils.isInCurrentMonth(ms)) {
                        date = DateUtils.formatMillis(ms, "dd日");
                    } else if (DateUtils.isInCurrentYear(ms)) {
                        date = DateUtils.formatMillis(ms, "MM月dd日");
                    } else {
                        date = DateUtils.formatMillis(ms, "yyyy年MM月dd日");
                    }
                } else {
                    // Later items are formatted against the previous item, so a new month in the
                    // same year gets month and day, and a new year gets the full date.
                    if (DateUtils.isSameDate(ms, lastMS)) {
                        date = DateUtils.formatMillis(ms, "");
                    } else if (DateUtils.isSameMonth(ms, lastMS)) {
                        date = DateUtils.formatMillis(ms, "dd日");
                    } else if (DateUtils.isSameYear(ms, lastMS)) {
                        date = DateUtils.formatMillis(ms, "MM月dd日");
                    } else
                        date = DateUtils.formatMillis(ms, "yyyy年MM月dd日");
                }
                dateCache.put(ms, date);
            } else {
                date = dateCache.get(ms);
            }
            dateList.add(date);
            // Updated even when the text came from the cache, so the next comparison is always
            // with the immediately preceding item.
            lastMS = ms;
        }

        //月的收支统计
        for (Item item : data) {
            // Both directions are counted here: types above 0 go to the outcome map, all others to
            // the income map.
            String key = DateUtils.formatYearMonth(item.getItemCreate());
            Double money = item.getItemMoney();
            if (money == null) {
                continue;
            }
            if (item.getItemType() > 0) {
                Double sum = monthOutcomeStatistics.get(key);
                if (sum == null) {
                    monthOutcomeStatistics.put(key, money);
                } else {
                    monthOutcomeStatistics.put(key, sum + money);
                }
            } else {
                Double sum = monthIncomeStatistics.get(key);
                if (sum == null) {
                    monthIncomeStatistics.put(key, money);
                } else {
                    monthIncomeStatistics.put(key, sum + money);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        // Zero until setData is called with a non-null list.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types above 0 use the outcome layout and everything else the income layout;
        // onCreateViewHolder relies on the same two constants.
        if (data.get(position).getItemType() > 0) {
            return OUTCOME_TYPE;
        }
        return INCOME_TYPE;
    }

    /**
     * Receives a label and a total for income and for outcome, both for the month of the item at
     * the top of the list.
     */
    public abstract void onMonthChanged(String incomeStatistics, double income, String outcomeStatistics, double outcome);

    /**
     * Chooses the row that represents the top of the list. If more than two thirds of the first
     * visible row lies above the top padding, the next row is used instead. Example: height 90 and
     * padding 0 give a threshold of 60, so a row at y = -61 (-61 + 60 = -1 < 0) yields to the next
     * row, while one at y = -59 stays.
     */
    public void monthChanged() {
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        // -1 means no row is visible, for example with an empty list, so zero totals are reported
        // under the current-month labels.
        if (firstVisibleItemPosition == -1) {
            onMonthChanged("当月收入", 0, "当月支出", 0);
            return;
        }
        VH vh = (VH) mRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        // The holder may not exist yet for a position that is not laid out; then nothing is
        // reported this time.
        if (vh == null) return;

        if (vh.itemView.getY() + (vh.itemView.getHeight() * 2 / 3) < mRecyclerView.getPaddingTop()) {
            int position = firstVisibleItemPosition + 1;
            // The next row is taken only if it exists, and its holder may also be null, hence the
            // check that follows.
            if (position < getItemCount()) {
                vh = (VH) mRecyclerView.findViewHolderForAdapterPosition(position);
            }
        }
        if (vh == null) {
            return;
        }
        Item item = vh.mItem;

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, which is why the labels below add 1.
        int currentMonth = calendar.get(Calendar.MONTH);

        calendar.setTimeInMillis(item.getItemCreate());

        int firstYear = calendar.get(Calendar.YEAR);
        int firstMonth = calendar.get(Calendar.MONTH);

        String income;
        String outcome;
        // Three label forms: the current month, a month of the current year without the year, and
        // any other month with its year.
        if (firstYear == currentYear && firstMonth == currentMonth) {
            income = "当月收入";
            outcome = "当月支出";
        } else if (firstYear == currentYear) {//今年
            income = String.format("%d月收入", (firstMonth + 1));
            outcome = String.format("%d月支出", (firstMonth + 1));
        } else {//其他年
            income = String.format("%d年%d月收入", firstYear, (firstMonth + 1));
            outcome = String.format("%d年%d月支出", firstYear, (firstMonth + 1));
        }
        // Uses the same formatYearMonth key as computeStatistics, so the lookup matches; a month
        // with no amounts reports 0.
        String startBillYearMonthField = DateUtils.formatYearMonth(item.getItemCreate());
        Double tempIncome = monthIncomeStatistics.get(startBillYearMonthField);
        Double tempOutcome = monthOutcomeStatistics.get(startBillYearMonthField);
        onMonthChanged(income,
                tempIncome == null ? 0 : tempIncome,
                outcome,
                tempOutcome == null ? 0 : tempOutcome);
    }

    /**
     * Statistics must be rebuilt before notifyDataSetChanged so that bound rows read the new
     * dateList and totals. monthChanged is called directly here only for null or empty input;
     * otherwise the header follows the attach, detach and layout callbacks.
     */
    public void setData(List<Item> data, boolean incomeStatistics) {
        this.data = data;
        this.incomeStatistics = incomeStatistics;
        if (data == null || data.size() == 0) {
            monthChanged();
        }
        computeStatistics();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Holders are recycled, so every view that the operation animations or an earlier item
        // changed is reset before binding.
        holder.mDayContainer.setVisibility(View.GONE);
        holder.mDetailView.setVisibility(View.VISIBLE);
        holder.mItemPicContainer.setVisibility(View.VISIBLE);
        holder.mDeleteView.setVisibility(View.INVISIBLE);
        holder.mEditView.setVisibility(View.INVISIBLE);
        Item item = data.get(position);
        holder.mItemName.setText(item.getItemTypeName());
        //钱数默认会带有两位小数的
        holder.mMoney.setText(String.format("%.2f", item.getItemMoney()));
        holder.setRemark(item.getRemark());
        String imgOfHighestPriority = data.get(position).getImgOfHighestPriority();
        // The picture is shown only when the item has a non-empty image path.
        if (!TextUtils.isEmpty(imgOfHighestPriority)) {
            holder.mItemPic.setVisibility(View.VISIBLE);
            ImageUtils2.loadImage(holder.mItemPic, imgOfHighestPriority);
        } else {
            holder.mItemPic.setVisibility(View.GONE);
        }
        holder.mIcon.setImageResource(CommonUtils.getTypeBigDrawableId(item.getItemType()));
        // A header appears on the first row or when this item's day differs from the previous
        // item's. Its text comes from dateList at the same index, and its amount is blank when no
        // item of the selected direction has an amount that day.
        if (position != 0 && (DateUtils.isSameDay(item.getItemCreate(), data.get(position - 1).getItemCreate()))) {
            holder.mDayContainer.setVisibility(View.GONE);
        } else {
            holder.mDayContainer.setVisibility(View.VISIBLE);
            holder.mDay.setText(dateList.get(position));
            Double tt = dayStatistics.get(item.getItemCreateYMD());
            if (tt == null) {
                holder.mDayMoney.setText("");
            } else {
                holder.mDayMoney.setText(String.format("%.2f", tt));
            }
        }
        // Kept for the click handlers and for monthChanged, which read the item from the holder
        // rather than from data.
        holder.mItem = item;

    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // viewType is one of the two constants returned by getItemViewType.
        if (viewType == INCOME_TYPE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outcome, parent, false);
        }
        return new VH(v);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        // The top row can change as rows enter, so the month header is refreshed after every
        // attach and, below, every detach.
        holder.popIn();
        monthChanged();
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        monthChanged();
    }

    /**
     * Inner class, so each holder reads mRecyclerView and writes the adapter's mOperationVH. Its
     * four animators are created on first use and reused afterwards.
     */
    public class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mDay;//某一天
        public TextView mDayMoney;//这一天的收支
        public View mDayContainer;//日容器
        public ImageView mIcon;//类型图标
        public ImageView mItemPic;//账目图片
        public TextView mItemName;//账目类型
        public TextView mRemark;//备注
        public TextView mMoney;//钱数
        public View mDeleteView;//删除按钮
        public View mEditView;//编辑按钮
        public View mDetailView;
        public View mItemPicContainer;  // 账目图片container

        public ValueAnimator mPopOutAnimator;//弹出动画
        public ValueAnimator mShowAnimator;//显示删除编辑的动画
        public ValueAnimator mDismissAnimator;
        public ValueAnimator mDeleteAnimator;
        public Item mItem;

        public VH(View itemView) {
            super(itemView);

            mDay = (TextView) itemView.findViewById(R.id.tv_day);
            mDayMoney = (TextView) itemView.findViewById(R.id.tv_day_money);
            mDayContainer = itemView.findViewById(R.id.rl_day_detail_container);
            mIcon = (ImageView) itemView.findViewById(R.id.type_image);
            mItemPic = (ImageView) itemView.findViewById(R.id.type_item_pic);
            mItemName = (TextView) itemView.findViewById(R.id.tv_type);
            mRemark = (TextView) itemView.findViewById(R.id.tv_remark);
            mMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mDeleteView = itemView.findViewById(R.id.btn_delete);
            mEditView = itemView.findViewById(R.id.btn_edit);
            mDetailView = itemView.findViewById(R.id.rl_detail);
            mItemPicContainer = itemView.findViewById(R.id.type_item_pic_container);

            // The icon, both buttons, the picture and the whole row all go through onClick, which
            // tells them apart.
            mIcon.setOnClickListener(this);
            mDeleteView.setOnClickListener(this);
            mEditView.setOnClickListener(this);
            mItemPic.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Opens the photo viewer for the bound item, passing its ID under the extra key "LocalId".
         */
        public void clickItemPic() {
            Context context = mRecyclerView.getContext();
            Intent intent = new Intent(context, PhotoViewActivity.class);
            intent.putExtra("LocalId",mItem.getID());
            context.startActivity(intent);
        }

        /**
         * The remark line is removed from layout when the text is null or empty.
         */
        public void setRemark(String remark) {
            if (TextUtils.isEmpty(remark)) {
                mRemark.setVisibility(View.GONE);
            } else {
                mRemark.setVisibility(View.VISIBLE);
                mRemark.setText(remark);
            }
        }

        /**
         * Rows attached while the list is idle, such as after a data refresh, appear without
         * animation. During scrolling, scale and alpha grow together from 0 to 1 over 300 ms.
         */
        public void popIn() {
            //只在滚动的时候播放弹出动画
            if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                itemView.setScaleX(0);
                itemView.setScaleY(0);
                itemView.setAlpha(0);
                if (mPopOutAnimator == null) {
                    mPopOutAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
                    mPopOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float value = (Float) animation.getAnimatedValue();
                            itemView.setScaleX(value);
                            itemView.setScaleY(value);
                            itemView.setAlpha(value);
                        }
                    });
                }
                mPopOutAnimator.start();

            }
        }

        /**
         * Does nothing when this row is already open. The animator runs from 1 to 0: at 1 each
         * button is shifted by icon.left minus its own left, so it sits over the icon, and at 0 it
         * rests at its layout position. The row details and picture stay hidden meanwhile.
         */
        public void showOperationBtn() {
            if (mOperationVH == this) {
                return;
            }
            mOperationVH = this;
            if (mShowAnimator == null) {
                mShowAnimator = ValueAnimator.ofFloat(1, 0).setDuration(300);
                mShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mDetailView.setVisibility(View.INVISIBLE);
                        mItemPicContainer.setVisibility(View.INVISIBLE);
                        mDeleteView.setVisibility(View.VISIBLE);
                        mEditView.setVisibility(View.VISIBLE);
                        Float value = (Float) animation.getAnimatedValue();
                        mEditView.setTranslationX(value * (mIcon.getLeft() - mEditView.getLeft()));
                        mDeleteView.setTranslationX(value * (mIcon.getLeft() - mDeleteView.getLeft()));
                    }
                });
            }
            mShowAnimator.start();

        }

        /**
         * Runs the same slide in reverse, from 0 to 1, so the buttons move back onto the icon.
         * When the value reaches 1 the details return, the buttons hide, and mOperationVH is
         * cleared only if it still points at this row.
         */
        public void dismissOperationBtn() {
            if (mDismissAnimator == null) {
                mDismissAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
                mDismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mDetailView.setVisibility(View.INVISIBLE);
                        mItemPicContainer.setVisibility(View.INVISIBLE);
                        mDeleteView.setVisibility(View.VISIBLE);
                        mEditView.setVisibility(View.VISIBLE);
                        Float value = (Float) animation.getAnimatedValue();
                        mEditView.setTranslationX(value * (mIcon.getLeft() - mEditView.getLeft()));
                        mDeleteView.setTranslationX(value * (mIcon.getLeft() - mDeleteView.getLeft()));
                        if (value == 1) {
                            mDetailView.setVisibility(View.VISIBLE);
                            mItemPicContainer.setVisibility(View.VISIBLE);
                            mDeleteView.setVisibility(View.INVISIBLE);
                            mEditView.setVisibility(View.INVISIBLE);
                            if (mOperationVH == VH.this) {
                                mOperationVH = null;
                            }
                        }
                    }
                });
            }
            mDismissAnimator.start();
        }

        /**
         * mOperationVH is cleared at once so the touch listener no longer tries to dismiss this
         * row. The buttons and icon shrink from 1 to 0; at 0 the repository and tracking calls
         * run, and all scales return to 1 so the holder can be reused.
         */
        public void delete() {
            if (mOperationVH == this) {
                mOperationVH = null;
            }
            if (mDeleteAnimator == null) {
                mDeleteAnimator = ValueAnimator.ofFloat(1, 0).setDuration(300);
                mDeleteAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mDetailView.setVisibility(View.INVISIBLE);
                        mItemPicContainer.setVisibility(View.INVISIBLE);
                        mDeleteView.setVisibility(View.VISIBLE);
                        mEditView.setVisibility(View.VISIBLE);
                        Float value = (Float) animation.getAnimatedValue();
                        mEditView.setScaleX(value);
                        mEditView.setScaleY(value);
                        mDeleteView.setScaleX(value);
                        mDeleteView.setScaleY(value);
                        mIcon.setScaleX(value);
                        mIcon.setScaleY(value);
                        if (value == 0) {
                            BillRepository.getInstance().recordCategoryStats(mItem.getID());
                            DeleteItemDialog.trackItemDel(mItem); // 删除
                            mDetailView.setVisibility(View.VISIBLE);
                            mItemPicContainer.setVisibility(View.VISIBLE);
                            mDeleteView.setVisibility(View.INVISIBLE);
                            mEditView.setVisibility(View.INVISIBLE);
                            mEditView.setScaleX(1);
                            mEditView.setScaleY(1);
                            mDeleteView.setScaleX(1);
                            mDeleteView.setScaleY(1);
                            mIcon.setScaleX(1);
                            mIcon.setScaleY(1);
                        }
                    }
                });
            }
            mDeleteAnimator.start();
        }

        /**
         * Closes the buttons first, then opens the editor for the item. The RecyclerView's context
         * must be an Activity, because of the cast.
         */
        public void edit() {
            dismissOperationBtn();
            AccountingActivity.invokeEdit((Activity) mRecyclerView.getContext(), mItem.getID());
        }

        /**
         * A tap on the row body opens the daily bill screen for the item's date and passes the
         * icon view along. Other taps are routed by view id.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            if (v == itemView) {
                EventTracker.trackEnterBdpage();
                DailyBillActivity.invoke((Activity) mRecyclerView.getContext(), new Date(mItem.getItemCreate()), mItem, mIcon);
            } else {
                switch (v.getId()) {
                    case R.id.type_image:
                        EventTracker.trackMainBillIcon();
                        showOperationBtn();
                        break;
                    case R.id.btn_delete:
                        // Deletion runs only after confirmation; cancelling closes the buttons.
                        DeleteItemDialog dialog = new DeleteItemDialog(mRecyclerView.getContext());
                        dialog.setDialogEventListener(new DeleteItemDialog.DialogEventListener() {

                            @Override
                            public void onCancel() {
                                dismissOperationBtn();
                            }

                            @Override
                            public void onConfirm() {
                                delete();
                            }

                        });
                        dialog.show();
                        break;
                    case R.id.btn_edit:
                        edit();
                        break;
                    case R.id.type_item_pic:
                        this.clickItemPic();
                        break;
                    default:
                        break;
                }
            }
            // Runs after every click, whichever branch handled it.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }
}
