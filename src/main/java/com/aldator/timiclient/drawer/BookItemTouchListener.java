/*
 * Lets the user long-press a book in a RecyclerView, drag it in a shaking edit mode, and either
 * reorder books or merge one book into another. Touch events pass through onInterceptTouchEvent
 * and onTouchEvent into a gesture detector whose long press selects a holder. MOVE events then
 * update the drag offsets, which operateIfNecessary uses to find the item under the dragged one
 * and, after a 300 ms dwell, either move it in the adapter or enter the merge prompt.
 * ItemTouchDecoration draws the highlight, the floating dragged item and the operation flag from
 * that shared state on each redraw. On release, MergeAnimator shrinks the item and asks for
 * confirmation in BookMergeDialog, while RecoverAnimator slides it back when no merge is pending.
 */
package com.aldator.timiclient.drawer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.network.model.ResponseError;
import com.aldator.timiclient.ui.view.BookView;
import com.aldator.timiclient.utils.CommonUtils;

import app.common.stats.EventTracker;
import app.ads.UserSession;
import app.net.callback.EmptyResultSubscriber;
import app.content.BillRepository;
import app.network.TimiApiClient;

/**
 * 处理拖动事件，实现"合并账本"操作
 */

public class BookItemTouchListener implements RecyclerView.OnItemTouchListener {
    private static final String TAG = "BookItemTouchListener";
    private static final boolean DEBUG = false;
    //设置拖动时选中的view缩放大小
    private final float SELECT_VIEW_SCALE = 0.8f;
    //RecyclerView
    public RecyclerView mRecyclerView;
    //itemView分割的线
    public RecyclerView.ItemDecoration mItemDecoration;
    //手势监听
    public GestureDetectorCompat mGestureDetector;
    //选中的 view holder
    public RecyclerView.ViewHolder mSelectedVH;
    //与选中view重叠的 view holder
    public RecyclerView.ViewHolder mOverlapVH;
    //显示操作标记的 view holder
    public RecyclerView.ViewHolder mOperationVH;
    //标记是否需要进入"合并账本"操作
    public boolean mIsOperationStatus = false;
    //是否处于合并提示状态
    public boolean mMerge;
    //抖动动画
    public ShakeAnimator mShakeAnim;
    //松手后的恢复动画
    public RecoverAnimator mRecoverAnimator;
    //合并动画
    public MergeAnimator mMergeAnimator;
    //判断拖动的操作是否超过限定时间
    public long mOperationWattingStartTime = -1;
    //操作标记的尺寸
    public int mOperationFlagWidth = CommonUtils.dp2px(20);
    /**
     * Flag width and height set the drawn size, and halved with integer division they center the
     * flag on its item.
     */
    public int mOperationFlagHeigh = CommonUtils.dp2px(20);
    //操作标记图片
    public Bitmap mOperationBitmap;
    //手指点击item时的触摸区域
    public float mStartX;
    public float mStartY;
    //选中item拖动的偏移量
    public float mDeltaX;
    /**
     * mDeltaX and mDeltaY are the dragged item's translation, equal to event position minus
     * mTouchOriginalX/Y; clearTouchData resets them to 0.
     */
    public float mDeltaY;
    //计算偏移量的起始触摸坐标
    public float mTouchOriginalX;
    /**
     * Rewritten after each reorder so that event minus origin still equals the rebased delta.
     */
    public float mTouchOriginalY;
    //标记是否是拖动item
    public boolean mIsSlipping = false;
    //标记子 view 是否禁止拦截
    public boolean mChildDisallowIntercept = false;
    //操作事件回调
    public EventCallback mEventCallback;

    //记录区域矩形区域
    private Rect mTmpRect = new Rect();

    /**
     * The bitmap and all three animators are built before the decoration is registered, because
     * ItemTouchDecoration's draw callbacks read mRecoverAnimator and mOperationBitmap; a null
     * RecyclerView fails at once with IllegalArgumentException.
     */
    public BookItemTouchListener(RecyclerView recyclerView) {
        if (recyclerView == null) throw new IllegalArgumentException("RecyclerView cant not be null");

        this.mRecyclerView = recyclerView;

        initOperationBitmap();

        mRecoverAnimator = new RecoverAnimator();
        mMergeAnimator = new MergeAnimator();
        mShakeAnim = new ShakeAnimator();

        initGestureListener();
        initItemTouchDecoration();

        //添加
        mRecyclerView.addOnItemTouchListener(this);
        // The decoration also supplies the item spacing, so item layout changes once it is added.
        mRecyclerView.addItemDecoration(mItemDecoration);
    }

    /**
     * 初始化操作标记图片
     */
    private void initOperationBitmap() {
        // The cast requires book_operation_select to resolve to a BitmapDrawable; a vector or
        // shape drawable would throw ClassCastException here.
        Drawable drawable = ResourcesCompat.getDrawable(mRecyclerView.getResources(), R.drawable.book_operation_select, null);
        mOperationBitmap = ((BitmapDrawable)drawable).getBitmap();
    }

    /**
     * 是否允许拦截事件
     */
    private void disallowEvent(boolean disallow) {
        // Stops the RecyclerView's parent, such as an enclosing scroll container, from
        // intercepting the drag; it is called only with true, after an accepted long press.
        final ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
        if (parent != null) parent.requestDisallowInterceptTouchEvent(disallow);
    }

    /**
     * 初始化手势监听
     */
    private void initGestureListener() {
        // The detector is fed from both onInterceptTouchEvent and onTouchEvent, so a long press is
        // detected whichever of them is receiving the events.
        mGestureDetector = new GestureDetectorCompat(mRecyclerView.getContext(), new GestureListener());
    }

    /**
     * 初始化拖动分割线
     */
    private void initItemTouchDecoration() {
        mItemDecoration = new ItemTouchDecoration();
    }

    /**
     * 开始进行账本操作
     * Start overlap book operation, maybe merge or position changed
     */
    public void beginOperation() {
        // Starting the shake also sets mIsOperationStatus, which puts the listener into operation
        // mode.
        mShakeAnim.start();
    }

    /**
     * 结束账本操作
     */
    public void completeOperation() {
        // Stopping the shake clears mIsOperationStatus and the operation holder; the invalidate
        // then redraws without the flag before the callback is told the operation is complete.
        if (mShakeAnim != null) mShakeAnim.stop();

        mRecyclerView.invalidate();

        if (mEventCallback != null) mEventCallback.complete();
    }


    /**
     *  设置子项间距，合并提示时绘制目标账本的背景和描边
     */
    public class ItemTouchDecoration extends RecyclerView.ItemDecoration {
        /**
         * getItemOffsets applies mVerticalSpacing (7dp) to the left and right sides and
         * mHorizontalSpacing (5dp) to the top and bottom.
         */
        private int mHorizontalSpacing = CommonUtils.dp2px(5);
        private int mVerticalSpacing = CommonUtils.dp2px(7);

        /**
         * Scratch objects reused on every draw, so onDraw allocates nothing.
         */
        private Rect mTmpRect = new Rect();
        private RectF mDrawSpace = new RectF();
        private Paint mPaint = new Paint();

        public ItemTouchDecoration() {
            mPaint.setAntiAlias(true);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(mVerticalSpacing, mHorizontalSpacing, mVerticalSpacing, mHorizontalSpacing);
        }

        @Override
        public void onDraw(Canvas cv, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(cv, parent, state);

            // Drawn only while a merge prompt is active on a target; onDraw runs before the
            // children are drawn, so the highlight sits behind the target item.
            if (mOverlapVH != null && mMerge) {
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                View view = mOverlapVH.itemView;
                // Fills mTmpRect with the insets all decorations give this child, so the highlight
                // covers the item plus its spacing; with only this decoration, a 100x100 view at
                // (50,50) gives (43,45)-(157,155).
                layoutManager.calculateItemDecorationsForChild(view, mTmpRect);

                mDrawSpace.left = view.getLeft() - mTmpRect.left;
                mDrawSpace.top = view.getTop() - mTmpRect.top;
                mDrawSpace.right = view.getRight() + mTmpRect.right;
                mDrawSpace.bottom = view.getBottom() + mTmpRect.bottom;

                // Fill first, then stroke the same rounded rect, so the outline sits on top of the
                // background.
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setARGB(255, 248, 247, 248);

                cv.drawRoundRect(mDrawSpace,CommonUtils.dp2px(3), CommonUtils.dp2px(3), mPaint);

                mPaint.setStyle(Paint.Style.STROKE);
                // The stroke width of 2 is in pixels, unlike the dp-converted corner radius.
                mPaint.setStrokeWidth(2);
                mPaint.setColor(Color.parseColor("#F5A623"));

                cv.drawRoundRect(mDrawSpace,CommonUtils.dp2px(3), CommonUtils.dp2px(3), mPaint);
            }
        }

        /**
         * 绘制拖动中的 view 和操作标记
         * @param cv
         * @param parent
         * @param state
         */
        @Override
        public void onDrawOver(Canvas cv, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(cv, parent, state);

            // A pending recovery translation is applied before drawing, so a released item is
            // drawn at the animator's latest position.
            mRecoverAnimator.applyPending();
            // Drawn in onDrawOver, so the dragged item and the flag appear above every other
            // child.
            drawSelectedView(cv);
            drawOperationFlag(cv);
        }
    }

    /**
     * set 选中view属性
     * 设置选中item的偏移量并绘制
     * Draw selected view depend on itemView properties
     * @param cv
     */
    private void drawSelectedView(Canvas cv) {
        // Runs only while slipping; after release the translation is left for RecoverAnimator to
        // animate.
        if (mIsSlipping && mSelectedVH != null) {
            final View itemView = mSelectedVH.itemView;

            // Translation is reapplied from the drag deltas on every frame, so layout changes
            // never leave the dragged item behind the finger.
            itemView.setTranslationX(mDeltaX);
            itemView.setTranslationY(mDeltaY);

            // drawChild paints the item a second time over the children, so siblings drawn after
            // it cannot hide it.
            mRecyclerView.drawChild(cv, itemView, 0);
        }
    }

    /**
     * 在操作中的 item 中心绘制操作标记
     * Draw operation flag
     * @param cv
     */
    private void drawOperationFlag(Canvas cv) {
        if (mOperationVH != null) {
            // Centers the flag on the item, shrinking its half-size by the item's scale; getX
            // includes translation, so the flag follows the dragged item. For example x=100, width
            // 200, flag 20 and scale 0.8 give 100 + 100 - 10*0.8 = 192.
            final float translateX = mOperationVH.itemView.getX() + mOperationVH.itemView.getWidth()/2 - mOperationFlagWidth/2 * mOperationVH.itemView.getScaleX();
            final float translateY = mOperationVH.itemView.getY() + mOperationVH.itemView.getHeight()/2 - mOperationFlagHeigh/2 * mOperationVH.itemView.getScaleY();

            // Maps bitmap pixels to the flag size and then to the item's scale; a 40-pixel bitmap
            // drawn as a 20-pixel flag at scale 0.8 gets 20/40*0.8 = 0.4.
            final float widthScale = mOperationFlagWidth / (float)mOperationBitmap.getWidth() * mOperationVH.itemView.getScaleX();
            final float heightScale = mOperationFlagHeigh / (float)mOperationBitmap.getHeight() * mOperationVH.itemView.getScaleY();

            // Translate and scale are wrapped in save and restore, so later drawing on the same
            // canvas is unaffected.
            final int saveCount = cv.save();

            cv.translate(translateX, translateY);
            cv.scale(widthScale, heightScale);
            cv.drawBitmap(mOperationBitmap, 0, 0, null);

            cv.restoreToCount(saveCount);
        }
    }


    /**
     *  判断第一个矩形是否包含第二个矩形：
     * @param obviousRectLeft    目标item的范围
     * @param obviousRectTop
     * @param obviousRectRight
     * @param obviousRectBottom
     * @param squareRectLeft     拖动item的范围
     * @param squareRectTop
     * @param squareRectRight
     * @param squareRectBottom
     * @return  true 合并操作
     */
    public boolean checkRectInclude(float obviousRectLeft, float obviousRectTop, float obviousRectRight, float obviousRectBottom, float squareRectLeft, float squareRectTop, float squareRectRight, float squareRectBottom) {
        final float left = obviousRectLeft;
        final float top = obviousRectTop;
        final float right = obviousRectRight;
        final float bottom = obviousRectBottom;

        // Edges may touch: outer (0,0,100,100) contains inner (10,10,90,90) and also contains
        // (0,0,100,100) itself.
        return left <= squareRectLeft && top <= squareRectTop && right >= squareRectRight && bottom >= squareRectBottom;
    }

    /**
     * 判断以下范围是否有交集
     *     aRectLeft     左边x
     *     aRectTop      上边y
     *     aRectRight    右边x
     *     aRectBottom   下边y
     *  两个矩形:
     *  如果它们不存在x重合部分 或者不存在y重合部分,那么就是不相交的
     * @return 相交
     */
    public boolean checkRectIntersect(float aRectLeft, float aRectTop, float aRectRight, float aRectBottom, float bRectLeft, float bRectTop, float bRectRight, float bRectBottom) {
        // Two ranges overlap only when the larger start is not beyond the smaller end; a 0..10 and
        // b 20..30 give 20 > 10, so there is no intersection, while touching edges such as 0..10
        // and 10..20 count as intersecting.
        if (
                //      A
                (aRectLeft > bRectLeft      ?   aRectLeft : bRectLeft)  >
                //      B
                (aRectRight < bRectRight    ?   aRectRight : bRectRight)
        ) return false;

        // The same test on the vertical axis; both axes must overlap for a true result.
        if (
                //      A
                        (aRectTop > bRectTop        ?   aRectTop : bRectTop)    >
                //      B
                        (aRectBottom < bRectBottom  ? aRectBottom : bRectBottom)
        ) return false;

        return true;
    }

    /**
     * 拖动选中item，查找中心点落在其范围内的item，返回距离最近的item的ViewHolder
     * find overlap item vh
     * @return overlap vh
     */
    public RecyclerView.ViewHolder findOverLapVHs() {
        // Without a dragged item there is nothing to compare against.
        if (mSelectedVH == null)  return null;
        //  返回layout对象
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        //  可见的 item
        final int childCount = layoutManager.getChildCount();
        // Stays null when no candidate qualifies, which setOverlapVH treats as leaving any
        // overlap.
        RecyclerView.ViewHolder selectedSquareRectVH = null;

        // -1 marks that no distance has been recorded yet.
        int lastS = -1;
        // Iterates attached children only; each child is cast to BookView, so the adapter must
        // produce BookView item views.
        for (int i = 0; i < childCount; i++) {
            //  找到itemView
            final BookView obviousVH = (BookView) layoutManager.getChildAt(i);
            //  跳过选中的和固定的item
            if (obviousVH == mSelectedVH.itemView || obviousVH.get().isFixed) {
                continue;
            }
            //  跳过有偏移量的item
            if (obviousVH.getTranslationX() != 0 || obviousVH.getTranslationY() != 0) {
                // Translated items are skipped, which excludes items still moving, such as one
                // animating back after release.
                continue;
            }
            //  选中item的中心点
            final float squareLX = mSelectedVH.itemView.getX() + mSelectedVH.itemView.getWidth()/2;
            // The dragged item's center uses getX and getY, which include its drag translation.
            final float squareLY = mSelectedVH.itemView.getY() + mSelectedVH.itemView.getHeight()/2;
            //判断中心点是否在item范围内
            if (squareLX < obviousVH.getLeft() || squareLX > obviousVH.getRight() || squareLY < obviousVH.getTop() || squareLY > obviousVH.getBottom()) {
                continue;
            }

            // s is compared across candidates; only which candidate has the smallest s matters,
            // not its value.
            final int obviousX = (int)(mSelectedVH.itemView.getX() + mSelectedVH.itemView.getWidth()/2 - (obviousVH.getRight() + obviousVH.getLeft()/2));
            final int obviousY = (int)(mSelectedVH.itemView.getY() + mSelectedVH.itemView.getHeight()/2 - (obviousVH.getTop() + obviousVH.getBottom()/2));

            int s = obviousX * obviousX + obviousY * obviousY;
            // The first qualifying candidate is always taken, and a later one replaces it only
            // with a strictly smaller s, so ties keep the earlier child.
            if ( lastS == -1) {
                //获取holder
                selectedSquareRectVH = mRecyclerView.getChildViewHolder(obviousVH);
                lastS = s;
            }
            if (s < lastS) {
                lastS = s;
                //获取holder
                selectedSquareRectVH = mRecyclerView.getChildViewHolder(obviousVH);
            }
        }

        return selectedSquareRectVH;
    }

    /**
     * check is out of window
     * @return
     */
    private boolean scrollIfNecessary(MotionEvent event) {
        // mSelectedVH must be set; it is dereferenced only when the layout scrolls vertically.
        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();

        int scrollDistanceY = 0;

        if (layoutManager.canScrollVertically()) {
            int offset;
            // Offset is how far the dragged item's top sits above the padded top edge; top 20,
            // mDeltaY -50 and padding 0 give -30, so the list scrolls up by 30.
            offset = (int) (mSelectedVH.itemView.getTop() + mDeltaY - mRecyclerView.getPaddingTop());
            if (offset < 0) {
                scrollDistanceY = offset;
            } else {
                // Otherwise it measures how far the item's bottom passes the padded bottom edge; a
                // result of 0 or less means it is inside and nothing scrolls.
                offset = (int) (mSelectedVH.itemView.getTop() + mDeltaY + mSelectedVH.itemView.getHeight() - (mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom()));
                if (offset > 0) {
                    scrollDistanceY = offset;
                }
            }
        }

        // Horizontal scrolling is never attempted; the return value tells whether a vertical
        // scroll was issued.
        boolean isOut = scrollDistanceY != 0;
        if (isOut) mRecyclerView.scrollBy(0, scrollDistanceY);

        return isOut;
    }

    /**
     * Operate overlap book item
     * @param event
     */
    private void operateIfNecessary(MotionEvent event) {
        // Runs on every MOVE; setOverlapVH restarts or clears the dwell timer whenever the
        // candidate changes.
        RecyclerView.ViewHolder vh = this.findOverLapVHs();
        setOverlapVH(vh);

        if (mOverlapVH != null) {
            // -1 means no dwell timer is running, so the first frame over a target only starts the
            // timing.
            if (mOperationWattingStartTime == -1) {
                mOperationWattingStartTime = System.currentTimeMillis();
            } else {
                if (mOverlapVH != vh) {
                    if (mOperationWattingStartTime != -1) {
                        mOperationWattingStartTime = -1;
                    }
                } else {
                    // A target must stay under the dragged item for over 300 ms before anything
                    // happens; with the timer started at t=0, a MOVE at t=350 acts but one at
                    // t=250 waits.
                    if (System.currentTimeMillis() - mOperationWattingStartTime > 300) {
                        int from = mSelectedVH.getAdapterPosition();
                        int to = mOverlapVH.getAdapterPosition();

                        final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                        // The target's rect includes its decoration insets, which makes the merge
                        // zone slightly larger than the item itself.
                        layoutManager.calculateItemDecorationsForChild(vh.itemView, mTmpRect);

                        float obviousRectLeft = vh.itemView.getLeft() - mTmpRect.left;
                        float obviousRectTop = vh.itemView.getTop() - mTmpRect.top;
                        float obviousRectRight = vh.itemView.getLeft() + vh.itemView.getWidth() + mTmpRect.right;
                        float obviousRectBottom = vh.itemView.getTop() + vh.itemView.getHeight() + mTmpRect.bottom;

                        // The dragged item is scaled by 0.8 about its center, so its visible edges
                        // sit 10% and 90% across: for x=0 and width 100 the rect runs 10..90,
                        // matching 1.8/2 = 0.9 for the right edge.
                        float squareRectLeft = mSelectedVH.itemView.getX() + mSelectedVH.itemView.getWidth() * (1 - SELECT_VIEW_SCALE) / 2;
                        float squareRectTop = mSelectedVH.itemView.getY() + mSelectedVH.itemView.getHeight() * (1 - SELECT_VIEW_SCALE) / 2;
                        float squareRectRight = mSelectedVH.itemView.getX() + mSelectedVH.itemView.getWidth() * 1.8f / 2;
                        float squareRectBottom = mSelectedVH.itemView.getY() + mSelectedVH.itemView.getHeight() * 1.8f / 2;
                        //判断选中item缩放后的范围是否落在目标item范围内
                        if (this.checkRectInclude(obviousRectLeft, obviousRectTop, obviousRectRight, obviousRectBottom, squareRectLeft, squareRectTop, squareRectRight, squareRectBottom)) {
                            // The prompt callback fires only on the transition into merge state.
                            if (!mMerge) {
                                if (mEventCallback != null) mEventCallback.beginMergePrompt();
                                mMerge = true;
                            }
                        } else {
                            //拖动改变数据
                            if (((BookAdapter)mRecyclerView.getAdapter()).move(from, to) != null) {
                                // The dragged item now takes the target's slot, so its delta is
                                // re-expressed from that slot: absolute left 300 (left 100 + delta
                                // 200) over a target at left 250 gives a new delta of 50.
                                mDeltaX = (mSelectedVH.itemView.getLeft() + mDeltaX) - mOverlapVH.itemView.getLeft();
                                mDeltaY = (mSelectedVH.itemView.getTop() + mDeltaY) - mOverlapVH.itemView.getTop();

                                // Moving the origin keeps updateDxDy consistent: event minus the
                                // new origin reproduces the rebased delta on the next MOVE.
                                mTouchOriginalX = event.getX() - mDeltaX;
                                mTouchOriginalY = event.getY() - mDeltaY;
                            }

                        }

                        // Restarting the timer makes each further reorder or merge check wait
                        // another 300 ms.
                        mOperationWattingStartTime = System.currentTimeMillis();
                    }
                }

            }
        }
    }

    /**
     * 设置与选中item重叠的 view holder
     * @param overlapVH
     */
    private void setOverlapVH(RecyclerView.ViewHolder overlapVH) {
        // Only a change of target resets the timer and leaves any merge prompt; repeated calls
        // with the same holder keep both.
        if (overlapVH != mOverlapVH) {
            if (overlapVH != null) {
                mOperationWattingStartTime = System.currentTimeMillis();
            } else {
                mOperationWattingStartTime = -1;
            }

            if (mMerge) {
                if (mEventCallback != null) mEventCallback.endMergePrompt();
                mMerge = false;
            }
        }

        mOverlapVH = overlapVH;
    }

    /**
     * Get operation book view
     */
    public BookView getOperationView() {
        // Null when no operation holder is set; the cast requires the item view to be a BookView.
        return mOperationVH != null ? (BookView) mOperationVH.itemView : null;
    }

    /**
     * Set operation vh
     * @param vh
     */
    private void setOperationVH(RecyclerView.ViewHolder vh) {
        if (vh != null) {
            // The holder is pinned before the fixed check, so a fixed item is made non-recyclable
            // even though it does not become the operation holder.
            vh.setIsRecyclable(false);

            if (((BookView) vh.itemView).get().isFixed) return;
        }

        // The previous holder is released for recycling unless it is still the dragged one, which
        // must stay attached.
        if (mOperationVH != null && mOperationVH != vh) {
            if (mOperationVH != mSelectedVH) {
                mOperationVH.setIsRecyclable(true);
            }
        }

        mOperationVH = vh;
    }

    /**
     * initialize touch data
     * 记录初始坐标
     * @param event
     */
    public void initTouchData(MotionEvent event) {
        //获取此时坐标相对于recyclerview
        mStartX = event.getX();
        mStartY = event.getY();
    }

    /**
     * 记住，一定要一对一清理
     * clear touch data
     */
    public void clearTouchData() {
        // Each field set during a gesture is zeroed here; initTouchData and this method are meant
        // to run as a pair per gesture.
        mStartX = 0;
        mStartY = 0;

        mDeltaX = 0;
        mDeltaY = 0;

        mTouchOriginalX = 0;
        mTouchOriginalY = 0;

        //vertical slipping event
        setIsSlipping(false);
        // Clearing the overlap also ends any merge prompt and stops the dwell timer, so callers
        // that need mMerge must read it before this call.
        setOverlapVH(null);

        if (mSelectedVH != null) {
            // The dragged holder stays pinned if it is also the operation holder shown with the
            // flag.
            if (mSelectedVH != mOperationVH) {
                mSelectedVH.setIsRecyclable(true);
            }

            // Scale returns to 1 here; MergeAnimator has already captured the 0.8 scale it shrinks
            // from.
            mSelectedVH.itemView.setScaleX(1.0f);
            mSelectedVH.itemView.setScaleY(1.0f);
            mSelectedVH = null;
        }

        //恢复所有子 view 可回收
        final int childCount = mRecyclerView.getChildCount();
        // Every attached child is made recyclable again, whichever ones were pinned before.
        for (int i = 0; i < childCount; i++) {
            final RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            vh.setIsRecyclable(true);
        }
    }

    /**
     * 判断是否需要拦截事件    事件处理流程 dispatchTouchEvent ---》onInterceptTouchEvent ---》onTouchEvent ();
     *
     * @param rv
     * @param e
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // While a child has asked not to be intercepted, the listener stays out of the gesture
        // entirely.
        if (mChildDisallowIntercept) return false;

        //实现长按
        mGestureDetector.onTouchEvent(e);

        final int action  = e.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:  //获取按下坐标
                this.initTouchData(e);
                // DOWN only records the press point for the long-press lookup and never claims the
                // gesture.
                return false;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.clearTouchData();
                // While in operation mode the lift is claimed, so children receive a cancel
                // instead of completing a click.
                return mIsOperationStatus;

            case MotionEvent.ACTION_MOVE:
                this.updateDxDy(e);
                // Once a long press has started slipping, MOVE is claimed and the rest of the
                // gesture goes to onTouchEvent.
                return mIsSlipping;
        }

        return false;
    }

    /**
     * 设置子 view 禁止拦截
     * @param disallowIntercept
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Also cleared at the end of each gesture in onTouchEvent.
        mChildDisallowIntercept = disallowIntercept;
    }

    /**
     * update raw delta x, y
     * 记录相对坐标
     * @param event
     */
    public void updateDxDy(MotionEvent event) {
        // Delta is the distance from the touch origin; origin 100 and event 160 give a translation
        // of 60.
        mDeltaX = event.getX() - mTouchOriginalX;
        mDeltaY = event.getY() - mTouchOriginalY;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // If a child has disallowed interception, any drag state is dropped.
        if (mChildDisallowIntercept) {
            this.clearTouchData();
        }

        mGestureDetector.onTouchEvent(e);

        final int action  = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                this.updateDxDy(e);

                // Reorder and merge decisions are made only after the deltas are updated, because
                // findOverLapVHs reads the translated position.
                this.operateIfNecessary(e);

                // Invalidation triggers onDrawOver, which moves and redraws the dragged item.
                mRecyclerView.invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Animators start before clearTouchData, because clearing resets mMerge,
                // mOverlapVH and mSelectedVH.
                if (mMerge && mSelectedVH != null && mOverlapVH != null) {
                    this.mMergeAnimator.start(mSelectedVH, mOverlapVH);
                }

                if (!mMerge && mSelectedVH != null) {
                    this.mRecoverAnimator.start(mSelectedVH);
                }

                this.clearTouchData();
                // Reset so the next gesture is intercepted normally.
                mChildDisallowIntercept = false;
                break;
        }
    }

    /**
      长按
     * Gesture listener
     */
    public class GestureListener extends  GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // Tracked on every long press, even one over empty space or a fixed book.
            EventTracker.trackBpageLongPressBook();
            // Looks up the child under the DOWN position recorded by initTouchData, not the
            // long-press event's own position.
            BookView bookView = (BookView) mRecyclerView.findChildViewUnder(mStartX, mStartY);

            //找到item 而且不是固定的
            if (bookView != null && !bookView.get().isFixed) {
                CommonUtils.vibrate2(mRecyclerView.getContext(),30);
                //更新选中item
                mSelectedVH = mRecyclerView.getChildViewHolder(bookView);
                // Pinned so the dragged view is not recycled while it floats above the list.
                mSelectedVH.setIsRecyclable(false);

                setOperationVH(mSelectedVH);

                mSelectedVH.itemView.setScaleX(SELECT_VIEW_SCALE);
                mSelectedVH.itemView.setScaleY(SELECT_VIEW_SCALE);

                // The origin equals the current point, so updateDxDy starts the drag at zero
                // offset.
                mTouchOriginalX = e.getX();
                mTouchOriginalY = e.getY();

                updateDxDy(e);

                // beginOperation always sets mIsOperationStatus, so the following check passes and
                // slipping begins on every accepted long press.
                if (!mIsOperationStatus) {
                    beginOperation();
                }

                if (mIsOperationStatus) {
                    setIsSlipping(true);
                }

                disallowEvent(true);
            }

            // Redraws to show the new scale, and runs even when no book was picked.
            mRecyclerView.invalidate();
        }
    }

    /**
     * 设置账本处理事件监听
     * Set event callback
     *
     * @param callback
     */
    public void setEventCallback(EventCallback callback) {
        this.mEventCallback = callback;
    }

    /**
     *
     * 合并弹框
     */
    public static class BookMergeDialog extends Dialog implements View.OnClickListener {
        private String mSrcBookName;
        private String mDstBookName;

        private TextView mTitleTv;
        private View mConfirmView;
        private View mCancelView;

        /**
         * The destination name is HTML-escaped before formatting, so characters in it show as text
         * rather than being parsed as markup.
         */
        private static final String TITLE_TEMPLATE = "合并到<font color=\"#4A90E2\">\"%s\"</font>";
        private static final String CONTENT_TEMPLATE = "账本合并后不能撤销";

        private DialogEventListener mDialogEventListener;

        public BookMergeDialog(Context context, String srcBookName, String dstBookName) {
            super(context);

            this.mSrcBookName = srcBookName;
            this.mDstBookName = dstBookName;
        }

        private Spanned getTitleText() {
            // String.valueOf turns a null name into the text "null" rather than throwing.
            return Html.fromHtml(String.format(TITLE_TEMPLATE, TextUtils.htmlEncode(String.valueOf(mDstBookName))));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Window features must be requested before content is set, so this comes ahead of
            // setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            super.onCreate(savedInstanceState);

            setContentView(R.layout.dialog_book_merge);

            mTitleTv = (TextView) findViewById(R.id.tv_title);

            mConfirmView = findViewById(R.id.view_confirm);
            mCancelView = findViewById(R.id.view_cancel);

            mConfirmView.setOnClickListener(this);
            mCancelView.setOnClickListener(this);

            mTitleTv.setText(getTitleText());

            // Touching outside does not close the dialog. The two buttons do, and each calls its
            // listener before dismissing; the back key cancels like the cancel button.
            setCanceledOnTouchOutside(false);
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mDialogEventListener != null) mDialogEventListener.onCancel();
                }
            });
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Each button notifies the listener and then dismisses; dismiss does not trigger the
            // cancel listener, so onCancel is not reported twice.
            switch (v.getId()) {
                case R.id.view_confirm:
                    if (mDialogEventListener != null) mDialogEventListener.onConfirm();
                    dismiss();
                    break;

                case R.id.view_cancel:
                    if (mDialogEventListener != null) mDialogEventListener.onCancel();
                    dismiss();
                    break;
            }
            // Click tracking runs after the handling, for either button and any other id.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
     * 添加事件监听
     * Set dialog event listener
     * @param listener
     */
    public void setDialogEventListener(DialogEventListener listener) {
        this.mDialogEventListener = listener;
    }

    public static interface DialogEventListener {
        void onConfirm();

        void onCancel();
    }
}
    /**
     * set vertical is slipping
     *
     * @param is
     */
    private void setIsSlipping(boolean is) {
        // Callbacks fire only on a real change, so repeated calls with the same value are silent.
        if (is == this.mIsSlipping) return;

        this.mIsSlipping = is;

        if (mEventCallback != null) {
            if (mIsSlipping) mEventCallback.beginSlipping();
            else mEventCallback.endSlipping();
        }
    }

    /**
     * 回调 监听
     * Book operation callback event
     */
    public interface EventCallback {
        /**
         * complete comes from completeOperation and the merge outcomes, onBeginOperation from the
         * first shake start, the prompt pair from operateIfNecessary and setOverlapVH, the
         * slipping pair from setIsSlipping, and completeMerge after the dialog's outcome.
         */
        void complete();

        void onBeginOperation();

        void beginMergePrompt();

        void endMergePrompt();

        void beginSlipping();

        void endSlipping();

        void completeMerge(boolean isSuccess);
    }

    /**
     * Shake Animator
     */
    public class ShakeAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        public ValueAnimator valueAnimator;
        public int amplitude = 2; //摇摆幅度

        public ShakeAnimator() {
            // Values -0.5..0.5 times amplitude 2 give a rotation of -1 to 1 degree, swinging back
            // and forth every 80 ms until ended.
            valueAnimator = ObjectAnimator.ofFloat(-0.5f, 0.5f).setDuration(80);
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);

            valueAnimator.addUpdateListener(this);
            valueAnimator.addListener(this);
        }

        public void start() {
            // Operation mode is set on every call, but the animator and the onBeginOperation
            // callback start only once.
            mIsOperationStatus = true;

            if (!valueAnimator.isStarted()) {
                valueAnimator.start();

                //start beginOperation
                if (mEventCallback != null) mEventCallback.onBeginOperation();
            }
        }

        public void stop() {
            mIsOperationStatus = false;
            // Clearing the operation holder releases it for recycling and removes the flag from
            // the next draw.
            setOperationVH(null);

            // Ending fires onAnimationEnd, which levels every child through resetRotation.
            valueAnimator.end();
        }

        public final void resetRotation() {
            final int childCount = mRecyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Each attached child is cast to BookView.
                BookView bookView = (BookView) mRecyclerView.getChildAt(i);
                bookView.setRotation(0);
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float v = (Float) animation.getAnimatedValue();
            v *= amplitude;

            final int childCount = mRecyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                BookView bookView = (BookView) mRecyclerView.getChildAt(i);

                // Fixed books never rotate; the dragged and overlapped books are held at 0 degrees
                // while the others swing.
                if (!bookView.get().isFixed) {
                    if (mSelectedVH != null && mSelectedVH.itemView == bookView) {
                        bookView.setRotation(0);
                    } else if (mOverlapVH != null && mOverlapVH.itemView == bookView) {
                        bookView.setRotation(0);
                    } else {
                        bookView.setRotation(v);
                    }
                }
            }
        }

        @Override
        public void onAnimationStart(Animator animation) { }

        @Override
        public void onAnimationEnd(Animator animation) {
            resetRotation();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            resetRotation();
        }

        @Override
        public void onAnimationRepeat(Animator animation) { }
    }

    /**
     * Merge book animator
     */
    public class MergeAnimator implements ValueAnimator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        public ValueAnimator animator;
        public RecyclerView.ViewHolder from, to;
        public float startScaleX = 1.0f;
        public float startScaleY = 1.0f;

        public MergeAnimator() {
            // Runs from 1 to 0 with ValueAnimator's default duration; each frame multiplies the
            // starting scale by this value.
            animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.addUpdateListener(this);
            animator.addListener(this);
        }

        public void start(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            // While already running, the call keeps the earlier holders and only restarts the
            // animation.
            if (!animator.isStarted()) {
                this.from = from;
                this.to = to;
            }

            if (this.from != null && this.to != null) {
                // Captured before clearTouchData resets the scale to 1, so the shrink starts from
                // the drag scale of 0.8.
                startScaleX = this.from.itemView.getScaleX();
                startScaleY = this.from.itemView.getScaleY();

                animator.start();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            BookAdapter adapter = (BookAdapter) mRecyclerView.getAdapter();

            // The shrunken view is released before its item is removed from the adapter.
            from.setIsRecyclable(true);

            // The position is kept so a cancelled or failed merge can reAdd the book at the same
            // index.
            final int position = from.getAdapterPosition();
            // Only a non-null removal result leads to the confirmation dialog.
            BookView.BookData bookData = adapter.remove(position);

            if (bookData != null) {
                BookView.BookData srcBookData = ((BookView)from.itemView).get();
                BookView.BookData dstBookData = ((BookView)to.itemView).get();

                String srcBookName = srcBookData.name;
                String dstBookName = dstBookData.name;

                BookMergeDialog dialog = new BookMergeDialog(mRecyclerView.getContext(), srcBookName, dstBookName);

                final BookItemTouchListener.BookMergeDialog.DialogEventListener eventListener = new BookMergeDialog.DialogEventListener() {
                    @Override
                    public void onConfirm() {
                        // Books with different currencies are refused: the removed book is
                        // restored as on cancel, and the toast explains why.
                        if (!TextUtils.equals(srcBookData.currency, dstBookData.currency)) {
                            onCancel();
                            Toast.makeText(mRecyclerView.getContext(), "不同币种账本不能合并!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Books with positive ids on both sides are merged through the API;
                        // otherwise only the local repository is updated.
                        if (srcBookData.id > 0 && dstBookData.id > 0) {
                            //处于网络请求
                            TimiApiClient.getInstance().transferBook(UserSession.getInstance().getId2(), srcBookData.id, dstBookData.id).subscribe(new EmptyResultSubscriber<ResponseError>(){
                                @Override
                                public void onSuccess(ResponseError responseError) {
                                    Toast.makeText(mRecyclerView.getContext(), responseError.message, Toast.LENGTH_SHORT).show();
                                    // After the server confirms, the local data is updated, the
                                    // callback is told, and the target's total is raised before
                                    // its row is rebound.
                                    BillRepository.getInstance().deleteBook(srcBookData.userId, dstBookData.userId, true);

                                    if (mEventCallback != null) mEventCallback.complete();

                                    // The target total absorbs the source total, for example 120 +
                                    // 30 = 150, and notifyItemChanged redraws that row.
                                    dstBookData.total += srcBookData.total;
                                    adapter.notifyItemChanged(to.getAdapterPosition());

                                    completeOperation();

                                    if (mEventCallback != null) mEventCallback.completeMerge(true);
                                }

                                @Override
                                public void onErrorMessage(String msg) {
                                    showError(msg);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showError("无网络连接，请稍候重试");
                                }

                                public final void showError(String msg) {
                                    Toast.makeText(mRecyclerView.getContext(), msg, Toast.LENGTH_SHORT).show();
                                    if (mEventCallback != null) mEventCallback.complete();

                                    // On failure the removed book is reinserted at its original
                                    // index before the operation ends.
                                    adapter.reAdd(position, bookData);

                                    completeOperation();

                                    if (mEventCallback != null) mEventCallback.completeMerge(false);
                                }
                            });
                        } else {
                            BillRepository.getInstance().deleteBook(srcBookData.userId, dstBookData.userId, false);

                            if (mEventCallback != null) mEventCallback.complete();

                            dstBookData.total += srcBookData.total;
                            adapter.notifyItemChanged(to.getAdapterPosition());

                            completeOperation();

                            if (mEventCallback != null) mEventCallback.completeMerge(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mEventCallback != null) mEventCallback.complete();

                        // Cancelling restores the removed book at its original index, then ends
                        // the operation and reports an unsuccessful merge.
                        adapter.reAdd(position, bookData);

                        completeOperation();

                        if (mEventCallback != null) mEventCallback.completeMerge(false);
                    }
                };
                dialog.setDialogEventListener(eventListener);
                dialog.show();

            }
        }

        @Override
        public void onAnimationCancel(Animator animation) { }

        @Override
        public void onAnimationRepeat(Animator animation) { }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // A start scale of 0.8 at value 0.5 draws the item at 0.4, and at the end it reaches
            // 0.
            Float v = (Float) animation.getAnimatedValue();

            if (from != null) {
                View itemView = from.itemView;

                itemView.setScaleX(startScaleX * v);
                itemView.setScaleY(startScaleY * v);

                mRecyclerView.invalidate();
            }
        }
    }

    /**
     * 松手后拖动位移的恢复动画
     */
    public class RecoverAnimator implements ValueAnimator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        public ValueAnimator animator;
        public RecyclerView.ViewHolder holder;
        /**
         * Set by each animation frame and consumed in onDrawOver, so translation changes are
         * applied during drawing.
         */
        public boolean pending = false;

        public float startTranslationX;
        public float startTranslationY;

        public float currentX;
        public float currentY;

        public RecoverAnimator() {
            animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.addUpdateListener(this);
            animator.addListener(this);
        }

        public void start(RecyclerView.ViewHolder holder) {
            // While already running, the call keeps the earlier holder and only restarts the
            // animation.
            if (!animator.isStarted()) {
                this.holder = holder;
                // Pinned until the animation ends or is cancelled, so the view is not recycled
                // mid-slide.
                holder.setIsRecyclable(false);
            }

            if (this.holder != null) {
                // The starting translation is the drag offset left at release, since
                // drawSelectedView stops updating it once slipping ends.
                this.startTranslationX = this.holder.itemView.getTranslationX();
                this.startTranslationY = this.holder.itemView.getTranslationY();

                animator.start();
            }
        }

        /**
         * Called from onDrawOver; applies the latest frame's translation once and clears the flag.
         */
        public void applyPending() {
            if (pending && holder != null) {
                View view = holder.itemView;

                view.setTranslationX(currentX);
                view.setTranslationY(currentY);

                pending = false;
            }
        }

        @Override
        public void onAnimationStart(Animator animation) { }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The holder becomes recyclable again once the slide is over.
            if (this.holder != null) {
                holder.setIsRecyclable(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (this.holder != null) {
                holder.setIsRecyclable(true);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) { }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Float v = (Float) animation.getAnimatedValue();

            // Translation shrinks linearly toward 0: a release offset of 80 is 40 halfway and 0 at
            // the end, which places the item back in its slot.
            currentX = startTranslationX * v;
            currentY = startTranslationY * v;

            pending = true;

            mRecyclerView.invalidate();
        }
    }

}
