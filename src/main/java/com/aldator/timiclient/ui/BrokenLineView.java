/*
 * Draws an income and outcome line chart over a layout inflated from view_brokenline, with a
 * touch-driven selection that shows a floating detail board and a date footer. Callers pass a list
 * of DataPoint values through setData4Whole or setData4Month, and onDraw scales them into the
 * chart area, writing each point's screen coordinates back into it. The touch listener reads those
 * stored coordinates to pick the nearest point, records it in mLastPos and mShowBoard, and
 * invalidates. The next onDraw then draws the marker, positions the board and, in day mode,
 * refreshes the footer. Arrow taps go to an OnEventListener, and a footer tap opens the daily bill
 * screen.
 */
package com.aldator.timiclient.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanbelio.algorithm.MathUtils;
import com.lanbelio.android.DensityUtils;
import com.lanbelio.collection.CollectionUtils;
import com.aldator.timiclient.R;
import com.aldator.timiclient.dailyBill.DailyBillActivity;
import com.aldator.timiclient.utils.CommonUtils;

import app.common.DateUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 折线控件
 */
public class BrokenLineView extends FrameLayout {
    public static final String TAG="BrokenLineView";
    public static final int BOARD_DATE_MODE_DAY=0;
    public static final int BOARD_DATE_MODE_MONTH=1;
    /**
     * One chart sample: time, income and outcome are the input values, while x, incomeY and
     * outcomeY are filled in by onDraw and read back by the touch handler and the highlight
     * drawing.
     */
    public static class DataPoint{
        public long time;
        public double income;
        public double outcome;

        public float x;
        public float incomeY;
        public float outcomeY;
        /**
         * Marks a placeholder slot: no segment ends at it, it gets no markers or board, and
         * touching near it keeps the previous selection.
         */
        public boolean empty;
        public static DataPoint createEmpty(){
            DataPoint dataPoint=new DataPoint();
            dataPoint.empty=true;
            return dataPoint;
        }
    }
    @BindView(R.id.view)
    public View mView;
    @BindView(R.id.iv_left)
    public ImageView mLeftIv;
    @BindView(R.id.iv_right)
    public ImageView mRightIv;
    @BindView(R.id.tv_date)
    public TextView mDateTv;
    @BindView(R.id.layout_date)
    public ViewGroup mDateLayout;
    @BindView(R.id.layout_board)
    public ViewGroup mBoardLayout;
    @BindView(R.id.tv_income)
    public TextView mIncomeTv;
    @BindView(R.id.tv_outcome)
    public TextView mOutcomeTv;
    @BindView(R.id.tv_board_date)
    public TextView mBoardDateTv;
    @BindView(R.id.rl_daily_bill_container)
    public View mDailyContainerView;
    @BindView(R.id.tv_year)
    public TextView mYearTv;
    @BindView(R.id.tv_month_day)
    public TextView mMonthDayTv;

    private Context mContext;
    private List<DataPoint> mDataList;
    private Paint mBgLinePaint;
    private Paint mIncomeLinePaint;
    private Paint mOutcomeLinePaint;
    private Paint mCurrLinePaint;
    private Paint mErasePaint;

    /**
     * Index of the selected point in mDataList, or -1 for none; it must stay below the list size
     * because onDraw indexes the list with it.
     */
    private int mLastPos=-1;

    /**
     * Set while a finger selects a non-empty point and cleared on lift or cancel; onDraw shows the
     * board only while it is true.
     */
    private boolean mShowBoard;
    private int mBoardDateMode=BOARD_DATE_MODE_DAY;

    private OnEventListener mOnEventListener;

    public interface OnEventListener{
        void onLeft();
        void onRight();
    }

    /**
     * Time of the day shown in the footer, or null when the footer shows a whole-range start date;
     * a footer tap opens the daily bill for this time.
     */
    private Long mTouchTime;

    public BrokenLineView(Context context) {
        this(context,null);
    }

    public BrokenLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        LayoutInflater.from(context).inflate(R.layout.view_brokenline,this,true);
        ButterKnife.bind(this);

        // The listener returns true for every event, so MOVE and UP keep arriving for the whole
        // gesture.
        mView.setOnTouchListener(new OnTouchListener() {
            public int previousPos = -1;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops an enclosing parent from intercepting the drag, so horizontal
                        // scrubbing stays with the chart.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Remembers the selection from before the gesture; ACTION_DOWN then falls
                        // through into the MOVE handling, so the first touch already selects a
                        // point.
                        previousPos = mLastPos;
                        mLastPos = -1;
                    case MotionEvent.ACTION_MOVE:
                        float minDistance = Float.MAX_VALUE;
                        int pos = -1;
                        // Finds the nearest point by horizontal distance only, using x values
                        // written during the last onDraw; because of strict less-than, a tie keeps
                        // the lower index, and a null or empty list leaves pos at -1.
                        for (int i = 0; mDataList != null && i < mDataList.size(); i++) {
                            DataPoint p = mDataList.get(i);
                            float dis = Math.abs(event.getX() - p.x);
                            if (dis < minDistance) {
                                minDistance = dis;
                                pos = i;
                            }
                        }
                        if (pos < 0) {
                            break;
                        }
                        // Landing on an empty slot restores the selection held before this gesture
                        // instead of selecting the placeholder.
                        if(mDataList.get(pos).empty){
                            mLastPos=previousPos;
                        }else{
                            // Redraws only when the selection changes, so moving within the same
                            // point does no extra work.
                            if (mLastPos != pos){
                                mLastPos = pos;
                                mShowBoard = true;
                                invalidate();
                            }
                        }
                        break;
                    // On cancel or lift the board is hidden but mLastPos is kept, so the vertical
                    // line and markers stay on the last chosen point.
                    case MotionEvent.ACTION_CANCEL:
                        mShowBoard = false;
                        previousPos = -1;
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        mShowBoard = false;
                        previousPos = -1;
                        invalidate();
                        break;
                }
                return true;
            }
        });
        mLeftIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEventListener!=null){
                    mOnEventListener.onLeft();
                }
            }
        });
        mRightIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnEventListener!=null){
                    mOnEventListener.onRight();
                }
            }
        });
        mDailyContainerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mTouchTime!=null){
                    // The view's context is cast to Activity, so the view must be created with an
                    // Activity context for this tap to work.
                    DailyBillActivity.invoke((Activity) getContext(),new Date(mTouchTime));
                }
            }
        });

        mBgLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgLinePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.common_gray_light, null));
        mIncomeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIncomeLinePaint.setColor(mIncomeTv.getTextColors().getDefaultColor());
        mIncomeLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mIncomeLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mIncomeLinePaint.setStrokeWidth(DensityUtils.dp2px(1.0));
        mOutcomeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutcomeLinePaint.setColor(mOutcomeTv.getTextColors().getDefaultColor());
        mOutcomeLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mOutcomeLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mOutcomeLinePaint.setStrokeWidth(DensityUtils.dp2px(1.0));
        mCurrLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurrLinePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.common_gray_delimiter, null));
        mCurrLinePaint.setStrokeWidth(2);
        mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mErasePaint.setColor(ResourcesCompat.getColor(getResources(), R.color.common_white, null));
        // FrameLayout skips onDraw by default; clearing this flag makes the chart drawing run.
        setWillNotDraw(false);
    }

    private void setData(List<DataPoint> data){
        mDataList=data;
        invalidate();
    }
    private void setFooter4Whole(String startDate){
        // A null or empty start date leaves the footer as it was, including mTouchTime.
        if(!TextUtils.isEmpty(startDate)){
            mDateTv.setText(startDate);
            mDateLayout.setVisibility(VISIBLE);
            mDailyContainerView.setVisibility(GONE);
            mTouchTime = null;
        }
    }
    /**
     * Switches the footer from the start-date layout to the daily container showing the year and
     * month-day of time, and arms the footer tap with that time.
     */
    public void setFooter4Month(long time){
        mYearTv.setText(DateUtils.formatMillis(time,"yyyy"));
        mMonthDayTv.setText(DateUtils.formatMillis(time,"MM月dd日"));
        mDateLayout.setVisibility(GONE);
        mDailyContainerView.setVisibility(VISIBLE);
        mTouchTime = time;
    }

    public int getCurrPos(){
        return mLastPos;
    }

    /**
     * No range check is done here; pos must be -1 or a valid index into the current data before
     * the next draw.
     */
    public void setCurrPos(int pos){
        mLastPos=pos;
        invalidate();
    }

    public List<DataPoint> getData(){
        return mDataList;
    }
    public void setData4Whole(List<DataPoint> data,String startDate){
        setData(data);
        setFooter4Whole(startDate);
    }

    public void setData4Month(List<DataPoint> data){
        setData(data);
    }

    public void setBoardDateDayMode(){
        mBoardDateMode=BOARD_DATE_MODE_DAY;
    }
    public void setBoardDateMonthMode(){
        mBoardDateMode=BOARD_DATE_MODE_MONTH;
    }
    public void setOnEventListener(OnEventListener l){
        mOnEventListener=l;
    }
    public void setLeftEnable(boolean enable){
        // An alpha of 76 out of 255 dims the arrow to about 30 percent, and the arrow also stops
        // taking clicks.
        mLeftIv.setImageAlpha(enable?255:76);
        mLeftIv.setClickable(enable);
    }

    public void setRightEnable(boolean enable){
        mRightIv.setImageAlpha(enable?255:76);
        mRightIv.setClickable(enable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Chart geometry comes from mView's bounds inside this layout, so the lines are drawn over
        // that child's area.
        float width=mView.getWidth();
        float height=mView.getHeight();
        float top=mView.getTop();
        float bottom=mView.getBottom();
        float left=mView.getLeft();
        float right=mView.getRight();
        // 5% padding above and below leaves 90% of the height for data, and the five grid lines
        // split it into four bands; with height 200 and top 0, padding is 10, dy is 45, and the
        // lines fall at 10, 55, 100, 145 and 190.
        float padding=height*0.05f;
        float dy=(mView.getHeight()-(padding+padding))/4;
        for(int i=0;i<5;i++){
            canvas.drawLine(left,top+padding+i*dy,right,top+padding+i*dy,mBgLinePaint);
        }
        if(!CollectionUtils.isEmpty(mDataList)){
            // The scale comes from the point whose larger value, income or outcome, is highest, so
            // both lines share one vertical scale.
            DataPoint a=Collections.max(mDataList,new Comparator<DataPoint>() {
                @Override
                public int compare(DataPoint lhs, DataPoint rhs) {
                    return Double.compare(Math.max(lhs.income,lhs.outcome),Math.max(rhs.income,rhs.outcome));
                }
            });
            double doubleMax= (double) MathUtils.max(a.income,a.outcome,Double.MIN_NORMAL);
            float effectHeight=0.9f*height;
            float topY=top+padding;
            float lastX=0,lastIncomeY=0,lastOutcomeY=0;
            float currX,currIncomeY,currOutcomeY;
            for(int i=0;i<mDataList.size();i++) {
                DataPoint point = mDataList.get(i);
                // Points are spread evenly from the left edge to the right edge: with five points,
                // index 2 gets 2/4 of the width plus left.
                currX = (float) i / (mDataList.size() - 1);
                currX = currX * width + left;
                // A value equal to the max maps to topY and zero maps to the bottom grid line;
                // with height 200, top 0, max 500 and income 250, topY is 10 and y = 10 + (180 -
                // 90) = 100.
                currIncomeY = (float) (topY + (effectHeight - point.income / doubleMax * effectHeight));
                currOutcomeY = (float) (topY + (effectHeight - point.outcome / doubleMax * effectHeight));
                // The segment ending at an empty point is skipped, but its coordinates are still
                // stored and used as the start of the next segment.
                if(i>0 && !point.empty) {
                    canvas.drawLine(lastX, lastIncomeY, currX, currIncomeY, mIncomeLinePaint);
                    canvas.drawLine(lastX, lastOutcomeY, currX, currOutcomeY, mOutcomeLinePaint);
                }
                // The touch handler and the highlight below rely on these stored coordinates, so
                // selection only works after at least one draw.
                point.x = currX;
                point.incomeY = currIncomeY;
                point.outcomeY = currOutcomeY;
                lastX = currX;
                lastIncomeY = currIncomeY;
                lastOutcomeY = currOutcomeY;
            }
        }
        if(!CollectionUtils.isEmpty(mDataList) && mLastPos>=0){
            // The vertical marker spans the full height of mView at the selected point.
            float x= mDataList.get(mLastPos).x;
            canvas.drawLine(x,top,x,bottom,mCurrLinePaint);
        }
        if(!CollectionUtils.isEmpty(mDataList) && mLastPos>=0){
            DataPoint p= mDataList.get(mLastPos);
            if(!p.empty){
                // Each marker is a 4 dp filled circle in the line colour covered by a 2.5 dp white
                // circle, leaving a 1.5 dp ring.
                canvas.drawCircle(p.x,p.incomeY, DensityUtils.dp2px(4.0),mIncomeLinePaint);
                canvas.drawCircle(p.x,p.incomeY, DensityUtils.dp2px(2.5),mErasePaint);
                canvas.drawCircle(p.x,p.outcomeY, DensityUtils.dp2px(4.0),mOutcomeLinePaint);
                canvas.drawCircle(p.x,p.outcomeY, DensityUtils.dp2px(2.5),mErasePaint);
            }
        }
        if(mShowBoard && mLastPos>=0 && !mDataList.get(mLastPos).empty) {
            DataPoint p = mDataList.get(mLastPos);
            int to;
            // Centres the board on the point, clamped to this view's edges; with view width 1080
            // and board width 300, x 100 gives 0, x 1000 gives 780, and x 500 gives 350.
            if(p.x-mBoardLayout.getWidth()/2<0){
                to=0;
            }else if(p.x+mBoardLayout.getWidth()/2>getWidth()){
                to=getWidth()-mBoardLayout.getWidth();
            }else{
                to= (int) (p.x-mBoardLayout.getWidth()/2);
            }
            Log.i("VVVVV", DateUtils.formatDay(mDataList.get(mLastPos).time));
            // Moves the board by setting its frame directly, keeping its current top and bottom.
            mBoardLayout.layout(to,mBoardLayout.getTop(),to+mBoardLayout.getWidth(),mBoardLayout.getBottom());

            mIncomeTv.setText(String.format("收入 %s", CommonUtils.formatChange(p.income)));
            mOutcomeTv.setText(String.format("支出 %s", CommonUtils.formatChange(p.outcome)));
            Calendar calendar=Calendar.getInstance();
            calendar.setTimeInMillis(p.time);
            // Day mode shows month, day and weekday and also updates the footer; month mode shows
            // only year and month.
            switch (mBoardDateMode){
                case BOARD_DATE_MODE_DAY:
                    mBoardDateTv.setText(String.format("%d月%d日 %s", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), DateUtils.getChineseWeekday(p.time)));
                    setFooter4Month(p.time);
                    break;
                case BOARD_DATE_MODE_MONTH:
                    mBoardDateTv.setText(String.format("%d年%d月", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
                    break;
            }
            // Visibility is set through a post, so the board appears after this draw pass has
            // finished.
            mBoardLayout.post(mDelayShowBoard);
        }else{
            removeCallbacks(mDelayShowBoard);
            mBoardLayout.setVisibility(INVISIBLE);
        }
        // In day mode the footer follows the selected point even while the board is hidden, for
        // example after setCurrPos or after the finger lifts.
        if(mBoardDateMode==BOARD_DATE_MODE_DAY){
            if(!CollectionUtils.isEmpty(mDataList) && mLastPos>=0) {
                setFooter4Month(mDataList.get(mLastPos).time);
            }
        }
    }

    /**
     * Makes the board visible; onDraw posts it when a non-empty point is selected during a touch.
     */
    private Runnable mDelayShowBoard=new Runnable() {
        @Override
        public void run() {
            mBoardLayout.setVisibility(VISIBLE);
        }
    };
}
