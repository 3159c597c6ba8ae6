/*
 * Draws a horizontal bar split into one colored segment per category, each sized by its share of
 * the summed `num` values, with thin white gaps between segments. `onLayout` divides the padded
 * content area into a label strip on top and a color strip below. `drawRegion` computes the
 * segment widths and records the bar into a `Picture`, storing each segment's x range and true
 * share in lists indexed like `mList`. `onTouchEvent` tracks one pointer's x, and
 * `drawLineAndLabel` uses it to find the segment under the finger and draw a marker line plus a
 * rounded label with icon, title and rounded percent.
 */
package com.aldator.timiclient.analysis.income;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.lanbelio.collection.CollectionUtils;
import com.aldator.timiclient.domain.CategoryData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IncomeBarView extends View {
    /*
     * data;
     */
    private static final double MIN_REGION_WIDTH_RATIO = 0.01;//regions below this share of the total are widened to it
    /**
     * Segment order follows this list, and `mRanges` and `mPercents` are filled in the same order,
     * so one index addresses all three.
     */
    private List<CategoryData> mList;

    /*
     * layout areas: label part on top, color part below
     */

    private static final double COLOR_REGION_HEIGHT_RATIO = 0.36;//share of the content height
    private static final double LABEL_REGION_HEIGHT_RATIO = 0.4;//share of the content height
    private Rect mColorDrawRect = new Rect();
    private Rect mLabelDrawRect = new Rect();
    /**
     * Pixel x range of each drawn segment, start to end, used for hit testing; rebuilt with
     * `mPercents` each time the bar is recorded.
     */
    private List<Pair<Integer, Integer>> mRanges = new ArrayList<>();
    /**
     * Real share `num / sum`, not the widened drawing share, so the label shows the true percent;
     * equal shares when the sum is 0.
     */
    private List<Double> mPercents = new ArrayList<>();
    /**
     * Cleared by `setData` and `onLayout`; while true, `drawRegion` only replays `mPicture`.
     */
    private boolean mIsRegionValid = false;
    private Picture mPicture = new Picture();

    private boolean mNoLabel;

    @ColorInt
    private static final int BLANK_COLOR = Color.WHITE;
    private static final int BLANK_WIDTH = 2;

    /*
     * touch event
     */
    private static final long INVALIDATE_POINTER_ID = -1;
    /**
     * Set on `ACTION_DOWN` only when no pointer is tracked and reset on up or cancel, so a second
     * finger cannot move the marker.
     */
    public long mPointerId = INVALIDATE_POINTER_ID;//track one pointer once
    /**
     * `null` means no pointer is down, and `drawLineAndLabel` then draws nothing.
     */
    private Float touchX = null;

    /*
     * paint zone
     */
    @ColorInt
    private static final int LINE_COLOR = -6842473;
    private Paint mRegionPaint;
    private Paint mLinePaint;
    private Paint mLabelPaint;
    private Paint mTitlePaint;

    /*
     * cached label icon
     */
    public Bitmap mTmpBitmap;
    /**
     * Resource id of the decoded icon held in `mTmpBitmap`, compared against the touched category
     * to decide whether to decode again.
     */
    public int mTmpResId;


    public IncomeBarView(Context context) {
        this(context, null);
    }

    public IncomeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IncomeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * `mLinePaint` serves both the vertical marker and the label border; `mLabelPaint` fills the
     * label background white.
     */
    private void init() {
        mRegionPaint = new Paint();
        mRegionPaint.setStyle(Paint.Style.FILL);
        mRegionPaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(2);
        mLinePaint.setColor(LINE_COLOR);

        mLabelPaint = new Paint();
        mLabelPaint.setStyle(Paint.Style.FILL);
        mLabelPaint.setAntiAlias(true);
        mLabelPaint.setColor(Color.WHITE);

        mTitlePaint = new Paint();
        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setColor(Color.BLACK);
    }

    /**
     * The bar is drawn first so the marker line and label paint over it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawRegion(canvas);
        if (!mNoLabel) {
            drawLineAndLabel(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        /*
         * layout label part / line part/ region part
         */

        double blankHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mLabelDrawRect.left = getPaddingLeft();
        mLabelDrawRect.top = getPaddingTop();
        mLabelDrawRect.right = getWidth() - getPaddingRight();
        // Example: content height 100 with top padding 0 gives a label strip at 0..40. The
        // leftover 24 (1 - 0.4 - 0.36) is halved to a 12 gap, so the color strip spans 52..88.
        mLabelDrawRect.bottom = (int) (mLabelDrawRect.top + blankHeight * LABEL_REGION_HEIGHT_RATIO);

        mColorDrawRect.left = getPaddingLeft();
        mColorDrawRect.top = (int) (mLabelDrawRect.bottom + (blankHeight * (1 - LABEL_REGION_HEIGHT_RATIO - COLOR_REGION_HEIGHT_RATIO)) / 2);
        mColorDrawRect.right = getWidth() - getPaddingRight();
        mColorDrawRect.bottom = (int) (mColorDrawRect.top + blankHeight * COLOR_REGION_HEIGHT_RATIO);
        // New bounds change segment widths, so the recorded bar must be rebuilt on the next draw.
        mIsRegionValid = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (mPointerId == INVALIDATE_POINTER_ID) {
                    // A new down is ignored while another pointer is still tracked.
                    mPointerId = event.getPointerId(event.getActionIndex());
                    touchX = event.getX();
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mPointerId == event.getPointerId(event.getActionIndex())) {
                    touchX = event.getX();
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (mPointerId == event.getPointerId(event.getActionIndex())) {
                    touchX = null;
                    mPointerId = INVALIDATE_POINTER_ID;
                    invalidate();
                }
                break;
            }
        }
        // Returning true keeps this view receiving the rest of the gesture regardless of what the
        // superclass returns.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Stores the list reference as given; the bar is re-recorded on the next draw.
     */
    public void setData(List<CategoryData> list) {
        mList = list;
        mIsRegionValid = false;
        invalidate();
    }

    /**
     * Does not invalidate, so the change shows on the next redraw.
     */
    public void setNoLabel(boolean noLabel) {
        mNoLabel = noLabel;
    }

    private void drawRegion(Canvas canvas) {
        if (!mIsRegionValid) {
            mRanges.clear();
            mPercents.clear();

            // The bar is recorded once and replayed on later draws, so touch redraws only add the
            // line and label. It is re-recorded only after setData or onLayout clears mIsRegionValid.
            Canvas recordingCanvas = mPicture.beginRecording(getWidth(), getHeight());
            /*
             * regionPart
             */
            if (!CollectionUtils.isEmpty(mList)) {
                // Subtracts one gap per boundary between segments, e.g. width 300 with 2 items
                // leaves 298 for colors.
                final int availableDrawWidth = mColorDrawRect.width() - (mList.size() - 1) * BLANK_WIDTH;
                double sum = 0;
                for (CategoryData item : mList) {
                    sum += item.num;
                }

                // Each item under 1% is counted as `minVirtualSection` instead of its own value.
                // Example: nums 995 and 5, sum 1000, min 10, gives `virtualSum` = 1000 - 5 + 10 =
                // 1005.
                double virtualSum = sum;
                double minVirtualSection = virtualSum * MIN_REGION_WIDTH_RATIO;
                for (CategoryData item : mList) {
                    if (sum == 0) {
                        // With an all-zero sum, every category is reported as an equal share.
                        mPercents.add((double) (1.0f / mList.size()));
                    } else {
                        mPercents.add(item.num / sum);
                    }
                    double percent = item.num / sum;
                    if (percent < 0.01) {
                        virtualSum -= item.num;
                        virtualSum += minVirtualSection;
                    }
                }
                int offset = mColorDrawRect.left;

                for (CategoryData item : mList) {
                    // Every segment but the first gets a white gap drawn before it.
                    if (offset > mColorDrawRect.left) {
                        mRegionPaint.setColor(BLANK_COLOR);
                        recordingCanvas.drawRect(offset, mColorDrawRect.top, offset + BLANK_WIDTH, mColorDrawRect.bottom, mRegionPaint);
                        offset += BLANK_WIDTH;
                    }

                    // Continuing the example with 298 available: 995/1005*298 truncates to 295,
                    // and 10/1005*298 truncates to 2. Truncation can leave a few unfilled pixels
                    // at the right end.
                    double virtualSection = item.num > minVirtualSection ? item.num : minVirtualSection;
                    double percent = virtualSection / virtualSum;
                    // When every `num` is zero, segments get equal widths instead of dividing by
                    // zero.
                    if (virtualSum == 0) {
                        percent = (double) (1.0f / mList.size());
                    }
                    int drawWidth = (int) (percent * availableDrawWidth);
                    mRegionPaint.setColor(item.color);
                    recordingCanvas.drawRect(offset, mColorDrawRect.top, offset + drawWidth, mColorDrawRect.bottom, mRegionPaint);
                    // Because the gap pixels sit between one range's end and the next range's
                    // start, touches inside a gap match no segment.
                    mRanges.add(new Pair<>(offset, offset + drawWidth));

                    offset = offset + drawWidth;
                }
            }

            mPicture.endRecording();
            mIsRegionValid = true;
        }

        // Replays the cached bar on every draw, including touch-driven redraws.
        canvas.drawPicture(mPicture);
    }

    private void drawLineAndLabel(Canvas canvas) {
        /*
         * current region index
         */
        if (touchX != null) {
            double percent = 0;

            CategoryData currentCategory = null;
            for (int i = 0; i < mRanges.size(); i++) {
                Pair<Integer, Integer> rangeItem = mRanges.get(i);
                // Inclusive bounds; the first matching range wins when two share an endpoint.
                if (touchX >= rangeItem.first && touchX <= rangeItem.second) {
                    currentCategory = mList.get(i);
                    percent = mPercents.get(i);
                    break;
                }
            }

            // Touches on a gap, or with no data, draw neither line nor label.
            if (currentCategory == null) {
                return;
            }

            /*
             * line part
             */
            float currentX = touchX;
            // Keeps the marker inside the color strip when the finger moves past either end.
            if (touchX < mColorDrawRect.left) {
                currentX = mColorDrawRect.left;
            } else if (touchX > mColorDrawRect.right) {
                currentX = mColorDrawRect.right;
            }
            // Runs from the label's bottom edge to the view's bottom, crossing the bar.
            canvas.drawLine(currentX, mLabelDrawRect.bottom, currentX, getHeight(), mLinePaint);

            /*
             * Label Part
             */
            int labelWidth = (int) (mLabelDrawRect.height() * 2.3);
            // Label width is 2.3 times its height, e.g. 92 for a height of 40. Example with strip
            // 0..300: touch 30 gives left 0, touch 280 gives 208, touch 150 gives 104.
            int labelLeft = mLabelDrawRect.left;
            if (touchX < mLabelDrawRect.left + labelWidth / 2) {//大于第一个上限，避免不完整显示，并且居中
                labelLeft = labelLeft;
            } else if (touchX > mLabelDrawRect.right - labelWidth / 2) {//小于最右上限
                labelLeft = mLabelDrawRect.right - labelWidth;
            } else {
                labelLeft = (int) (touchX - labelWidth / 2);//居中
            }
            RectF rectF = new RectF(labelLeft, mLabelDrawRect.top, labelLeft + labelWidth, mLabelDrawRect.bottom);
            // Fills white first, then strokes the border with the line paint on top.
            canvas.drawRoundRect(rectF, 5, 5, mLabelPaint);
            canvas.drawRoundRect(rectF, 5, 5, mLinePaint);

            /*
             * icon
             */
            if (currentCategory.icoResId != mTmpResId) {
                if (mTmpBitmap != null) {
                    mTmpBitmap.recycle();
                    mTmpBitmap = null;
                }
                mTmpResId = currentCategory.icoResId;
                mTmpBitmap = BitmapFactory.decodeResource(getResources(), mTmpResId);
            }

            // Square icon 0.66 of the label height with 0.17 margins, which centers it vertically
            // (0.17 + 0.66 + 0.17 = 1).
            float bitmapWidth = mLabelDrawRect.height() * 0.66f;
            float bitmapLeft = labelLeft + mLabelDrawRect.height() * 0.17f;
            float bitmapTop = mLabelDrawRect.top + mLabelDrawRect.height() * 0.17f;
            canvas.drawBitmap(mTmpBitmap, null,
                    new RectF(bitmapLeft, bitmapTop, bitmapLeft + bitmapWidth, bitmapTop + bitmapWidth), mLabelPaint);

            /*
             * text part
             */
            mTitlePaint.setTextSize(mLabelDrawRect.height() * 0.2f);
            // Text starts one label height right of the label's left edge, past the icon's right
            // edge at 0.83. Title baseline is at 40% of the height and the percent at 80%.
            canvas.drawText(currentCategory.title, labelLeft + mLabelDrawRect.height(), (float) (mLabelDrawRect.top + mLabelDrawRect.height() * 0.4), mTitlePaint);

            // Example: a share of 0.126 becomes 12.6, rounds to 13, and prints as "13%".
            int percentRounded = (int) (Math.round(percent * 100));
            String percentString = String.format(Locale.SIMPLIFIED_CHINESE, "%d%%", percentRounded);
            canvas.drawText(percentString, labelLeft + mLabelDrawRect.height(), (float) (mLabelDrawRect.top + mLabelDrawRect.height() * 0.8), mTitlePaint);
        }
    }
}
