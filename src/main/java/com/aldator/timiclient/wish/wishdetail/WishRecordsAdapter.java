/*
 * Builds a timeline of events for one wish and shows it in a RecyclerView. setData walks the
 * wish's records from oldest to newest and turns each into an ItemData with a kind, a formatted
 * time and a message. It also adds month headers and, for one status value, a stop row, then
 * reverses the list so the newest event comes first. onBindViewHolder hands each ItemData to
 * VH.bindData, which picks the dot image or ring color from the kind. Each setData call replaces
 * all earlier rows.
 */
package com.aldator.timiclient.wish.wishdetail;

import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.Wish;
import com.aldator.timiclient.domain.WishRecord;
import app.common.DateUtils;
import com.lanbelio.android.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WishRecordsAdapter extends RecyclerView.Adapter<WishRecordsAdapter.VH> {

    /**
     * Display rows, newest first, rebuilt from scratch on each setData call.
     */
    private final List<ItemData> mData = new ArrayList<>();

    /**
     * Row kinds stored in ItemData.type; bindData switches on them, and title rows fall to its
     * default branch.
     */
    private static final int ACTION_START = 0;
    private static final int ACTION_SAVING = 1;
    private static final int ACTION_SUCCESS = 2;
    private static final int ACTION_STOP = 3;
    private static final int ACTION_TITLE = 4;

    private Wish mWish;

    /**
     * Expects data ordered newest first, since the loop reads it from the end. A null list or a
     * null wish leaves the adapter empty.
     */
    public void setData(List<WishRecord> data, Wish wish) {
        // Cleared before the null check, so a rejected call still wipes the old rows.
        mWish = null;
        mData.clear();
        if (data == null || wish == null) {
            notifyDataSetChanged();
            return;
        }
        mWish = wish;
        List<ItemData> list = new ArrayList<>();
        double total = 0;
        // The opening row carries the wish's creation time and is added first, so after the
        // reversal it sits at the bottom.
        ItemData item = new ItemData();
        item.type = ACTION_START;
        item.time = DateUtils.formatDateMinute(mWish.createTime);
        item.desc = "梦想已开启，请发挥你的洪荒之力吧！";
        list.add(item);
        // lastTime holds the previous event's time for the month check; starting at the creation
        // time lets the first record get a header if it falls in a later month.
        long lastTime = mWish.createTime;
        int count = 0;
        boolean isHalfAchieved = false;
        boolean isAlmostAchieved = false;
        for (int i = 0; i < data.size(); i++) {//从最早的记录开始
            WishRecord record = data.get(data.size() - 1 - i);
            // When the month changes, a header for the previous event's month is added; after the
            // final reversal it sits above that month's rows and heads the group below it.
            if (lastTime != 0 && !DateUtils.isSameMonth(lastTime, record.createTime)) {
                // 是否生成标题
                item = new ItemData();
                item.time = DateUtils.formatMillis(lastTime, "yyyy年MM月");
                item.desc = "";
                item.type = ACTION_TITLE;
                list.add(item);
            }
            item = new ItemData();
            item.type = ACTION_SAVING;
            item.time = DateUtils.formatDateMinute(record.createTime);
            count++;
            total += record.amount;
            // Milestones use the running total. With a target of 100 and deposits of 30, 30, 25
            // and 20, the totals 30, 60, 85 and 105 give the first-deposit message, then the half
            // message, the almost message and success. The flags limit each milestone to one row,
            // and a total jumping from under half straight past 80% skips the half row.
            if (total >= 0.5 * mWish.targetAmount && total < 0.8 * mWish.targetAmount && !isHalfAchieved) {
                isHalfAchieved = true;
                item.desc = String.format("存入第%d笔%.2f元，梦想已达成一半啦，继续坚持哦！", count, record.amount);
            } else if (total >= 0.8 * mWish.targetAmount && total < mWish.targetAmount && !isAlmostAchieved) {
                isAlmostAchieved = true;
                item.desc = String.format("存入第%d笔%.2f元，离梦想还有咫尺之遥！", count, record.amount);
            } else if (total >= mWish.targetAmount) {
                item.type = ACTION_SUCCESS;
                item.desc = String.format("存入第%d笔%.2f元，梦想已达成。感谢这个为梦想努力的你：）", count, record.amount);
            } else if (count == 1) {
                item.desc = String.format("存入第1笔%.2f元，良好的开端是成功的一半~", record.amount);
            } else {
                // The percentage is this deposit's share of the target, not the progress so far:
                // 12 toward a target of 200 prints 6%.
                item.desc = String.format("存入第%d笔%.2f元，向梦想前进%.0f%%", count, record.amount, record.amount / mWish.targetAmount * 100.0);
            }
            list.add(item);
            lastTime = record.createTime;
        }
        // Status 2 appends a stop row at the wish's update time, with the same month-header check
        // as the loop.
        if (mWish.status == 2) {
            if (lastTime != 0 && !DateUtils.isSameMonth(lastTime, mWish.updateTime)) {
                // 是否生成标题
                item = new ItemData();
                item.time = DateUtils.formatMillis(lastTime, "yyyy年MM月");
                item.desc = "";
                item.type = ACTION_TITLE;
                list.add(item);
            }
            item = new ItemData();
            item.type = ACTION_STOP;
            item.desc = "遗憾地放弃梦想，下次一定要达成哦~";
            item.time = DateUtils.formatDateMinute(mWish.updateTime);
            list.add(item);
        }
        //倒序
        Collections.reverse(list);
        // Built oldest first, so the reversal puts the newest row at the top.
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_record, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ItemData {
        /**
         * Stays -1 unless set, and any value outside the constants gets the grey ring.
         */
        int type = -1;
        String desc;
        String time;
    }

    class VH extends RecyclerView.ViewHolder {

        TextView mTimeTv;
        TextView mDescTv;
        ImageView mDotIv;
        ItemData mItemData;

        public VH(View itemView) {
            super(itemView);
            mTimeTv = (TextView) itemView.findViewById(R.id.tv_time);
            mDescTv = (TextView) itemView.findViewById(R.id.tv_desc);
            mDotIv = (ImageView) itemView.findViewById(R.id.iv_dot);
        }

        /**
         * Stars mark start and success rows; the other kinds use the ring drawable tinted by
         * setDotIvColor.
         */
        void bindData(ItemData itemData) {
            mItemData = itemData;
            mTimeTv.setText(mItemData.time);
            mDescTv.setText(mItemData.desc);
            switch (mItemData.type) {
                case ACTION_START:
                    mDotIv.setImageResource(R.drawable.star);
                    break;
                case ACTION_SAVING:
                    setDotIvColor(0xFFE85555, true);
                    break;
                case ACTION_SUCCESS:
                    mDotIv.setImageResource(R.drawable.star);
                    break;
                case ACTION_STOP:
                    setDotIvColor(0xFFE85555, false);
                    break;
                default:
                    setDotIvColor(0xFFD4D4D4, true);
                    break;
            }
        }

        /**
         * keepInside draws a 2dp ring in the given color with a separate fill; otherwise the shape
         * is filled with the color and its stroke width is set to 0.
         */
        void setDotIvColor(@ColorInt int color, boolean keepInside) {
            mDotIv.setImageResource(R.drawable.common_ring);
            // The cast requires common_ring to load as a GradientDrawable. mutate() gives this
            // view its own drawable state, so recoloring one row does not change the rings of
            // other rows that share the resource.
            GradientDrawable drawable = (GradientDrawable) mDotIv.getDrawable().mutate();
            if (keepInside) {
                drawable.setStroke(DensityUtils.dp2px(2.0F), color);
                drawable.setColor(0xFFFFFF);
            } else {
                drawable.setColor(color);
                drawable.setStroke(0, color);
            }
        }
    }
}
