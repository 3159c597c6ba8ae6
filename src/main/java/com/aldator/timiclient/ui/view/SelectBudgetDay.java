/*
 * Horizontal day picker for days 1 to 28. Positions 1 to 28 are day labels of equal width, and
 * positions 0 and 29 are blank stubs that let the first and last day reach the middle. mScrollX
 * accumulates the scroll offset. When scrolling stops, the day nearest that offset is chosen and
 * setDay smooth-scrolls to snap it into place, and the listener is told only when a stop lands
 * exactly on the snapped offset. The adapter computes the item widths when its first holder is
 * created and then replays the stored day.
 */
package com.aldator.timiclient.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanbelio.algorithm.MathUtils;
import com.lanbelio.android.DensityUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class SelectBudgetDay extends FrameLayout {
    @BindView(R.id.rv)
    public RecyclerView mRv;
    private Adapter mAdapter;
    private int mDay = 1;
    private OnEventListener mOnEventListener;
    private boolean mInit;
    /**
     * Running sum of horizontal scroll deltas, used as the list's offset from its start.
     */
    private int mScrollX;

    public SelectBudgetDay(Context context ,AttributeSet attrs){
        super(context ,attrs);
        LayoutInflater.from(context).inflate(R.layout.view_select_budget_day ,this ,true);
        ButterKnife.bind(this);

        mRv.setLayoutManager(new LinearLayoutManager(getContext() ,LinearLayoutManager.HORIZONTAL ,false));
        mAdapter = new Adapter();
        mRv.setAdapter(mAdapter);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mScrollX += dx;
            }

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    // With ITEM_WIDTH 144 and mScrollX 300, 300 / 144 + 1 gives day 3; 1 and 28
                    // are the bounds passed to MathUtils.between.
                    int day = MathUtils.between(1, mScrollX / ViewHolder.ITEM_WIDTH + 1, 28);
                    setDay(day);
                    mAdapter.notifyDataSetChanged();

                    // The snap scroll from setDay ends in another idle state. In the example the
                    // target is 288, so the first stop scrolls by -12 and the second stop, now at
                    // 288, reports day 3.
                    int target = getScrollTarget(day);
                    if (target == mScrollX && mOnEventListener != null){
                        mOnEventListener.onSelect(day);
                    }
                }
            }
        });
    }

    /**
     * Day d sits (d - 1) item widths from the start, using the same 48dp as ITEM_WIDTH, because
     * the leading stub already centres day 1 at offset 0.
     */
    private int getScrollTarget(int day){
        return (day - 1) * DensityUtils.dp2px(48.0);
    }

    public int getDay(){
        return mDay;
    }

    /**
     * 外部调用
     *
     * @param day
     */
    public void setDay(int day){
        mDay = day;
        // Before the first view holder exists the widths are unknown, so only the day is stored;
        // the adapter scrolls to it once they are known.
        if (mInit){
            int target = getScrollTarget(day);
            int offsetX = target - mScrollX;
            mRv.smoothScrollBy(offsetX ,0);
        }
    }

    public void setOnEventListener(OnEventListener eventListener){
        mOnEventListener = eventListener;
    }

    public interface OnEventListener{
        void onSelect(int day);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tv;
        /**
         * Static, so it is shared by every instance of this view; both widths are filled when the
         * first holder is created.
         */
        public static int ITEM_WIDTH;
        public static int STUB_WIDTH;

        public ViewHolder(View itemView){
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    public class Adapter extends RecyclerView.Adapter<ViewHolder>{

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            if (!mInit){
                ViewHolder.ITEM_WIDTH = DensityUtils.dp2px(48.0);
                // With root width 1080 and item width 144, the stub is 468, so at offset 0 day 1
                // spans 468 to 612 and is centred on 540.
                ViewHolder.STUB_WIDTH = getRootView().getWidth() / 2 - ViewHolder.ITEM_WIDTH / 2;
                mInit = true;
                // A day set before this point is scrolled to after this layout pass.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setDay(mDay);
                    }
                });
            }

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_budget_day ,parent ,false);
            return new ViewHolder(view);
        }

        @Override public void onBindViewHolder(ViewHolder holder ,final int position){
            // Widths are set on every bind because recycled holders move between stub and day
            // positions.
            if (position == 0 || position == getItemCount() - 1){
                holder.tv.setVisibility(View.GONE);
                holder.itemView.getLayoutParams().width = ViewHolder.STUB_WIDTH;
                holder.itemView.requestLayout();
            } else{
                holder.itemView.getLayoutParams().width = ViewHolder.ITEM_WIDTH;
                holder.itemView.requestLayout();

                // The position is the day number, so position 5 shows "05日".
                String day = String.format("%02d日" ,position);
                holder.itemView.setTag(position);
                holder.tv.setText(day);
                holder.tv.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view){
                        // This only scrolls; the selection is reported and the highlight refreshed
                        // when that scroll settles.
                        setDay(position);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                holder.tv.setVisibility(VISIBLE);
                if (position == mDay){
                    holder.tv.setTextColor(getResources().getColor(R.color.common_orange));
                } else{
                    holder.tv.setTextColor(getResources().getColor(R.color.common_gray_text));
                }
            }
        }

        @Override public int getItemCount(){
            return 30;
        }
    }
}
