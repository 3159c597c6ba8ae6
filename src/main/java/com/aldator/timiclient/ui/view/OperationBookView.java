/*
 * Shows a bar of three action buttons inflated from dialog_operation_book and forwards each tap to
 * one OperationListener. popInAnimation makes the view visible and slides the cancel, delete and
 * edit buttons up from the bottom of the dialog_op_ll container with a small bounce, staggered by
 * start delays. Only the cancel path, a real tap or performComplete, calls onComplete and plays
 * the slide-down that ends with the whole view set to GONE. Edit and delete only notify the
 * listener and leave the bar showing.
 */
package com.aldator.timiclient.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;

public class OperationBookView extends FrameLayout {

    public LayoutInflater mInflater;

    /**
     * Single listener slot that stays null until addOperationListener is called; each click
     * handler checks it, so earlier taps skip the callback.
     */
    private OperationListener operationListener;

    public interface OperationListener{
        public void onComplete();

        public void onEdit();

        public void onDelete();
    }

    private View opViewll = null;
    private View cancelView = null;
    private View deleteView = null;
    private View editView = null;

    public OperationBookView(Context context) {
        this(context, null);
    }

    public OperationBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        operationListener = null;
        init();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, and the
     * findViewById calls below rely on that; a missing id leaves a null that fails at
     * setOnClickListener.
     */
    private void init(){
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.dialog_operation_book, this, true);

        opViewll = findViewById(R.id.dialog_op_ll);
        cancelView = findViewById(R.id.dialog_op_cancel);
        editView = findViewById(R.id.dialog_op_mod);
        deleteView = findViewById(R.id.dialog_op_del);

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(operationListener != null){
                    operationListener.onComplete();
                }
                popOutAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(operationListener != null){
                    operationListener.onDelete();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        editView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(operationListener != null){
                    operationListener.onEdit();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Replaces any earlier listener rather than adding a second one; passing null stops all
     * callbacks.
     */
    public void addOperationListener(final OperationListener operationListener){
        this.operationListener = operationListener;
    }

    /**
     * Runs the cancel button's click path, so it calls onComplete, plays the pop-out and records
     * the click for tracking, just as a real tap does.
     */
    public void performComplete(){
        cancelView.performClick();
    }

    public void popInAnimation(){
        this.setVisibility(View.VISIBLE);
        // Posted so the animators, which read opViewll's height when they are built, are created
        // on a later message-loop pass, after the view just made visible can be laid out; before
        // layout getHeight() returns 0.
        post(new Runnable(){

            @Override
            public void run() {
                    AnimatorSet animatorSet = new AnimatorSet();

                    Animator animatorEdit = getPopInViewAnimator(editView);
                    animatorEdit.setStartDelay(100);
                    Animator animatorDelete = getPopInViewAnimator(deleteView);
                    animatorDelete.setStartDelay(50);

                    Animator animatorCancel = getPopInViewAnimator(cancelView);

                    // with() starts all three at once, so only the start delays stagger them:
                    // cancel at 0 ms, delete at 50 ms, edit at 100 ms.
                    animatorSet.play(animatorCancel)
                            .with(animatorDelete)
                            .with(animatorEdit);

                    animatorSet.start();
            }

        });
    }

    private void popOutAnimation(){

            AnimatorSet animatorSet = new AnimatorSet();

            Animator animatorEdit = getPopOutViewAnimator(editView);
            animatorEdit.setStartDelay(100);
            Animator animatorDelete = getPopOutViewAnimator(deleteView);
            animatorDelete.setStartDelay(50);

            Animator animatorCancel = getPopOutViewAnimator(cancelView);

            animatorSet.play(animatorCancel)
                    .with(animatorDelete)
                    .with(animatorEdit);

            // The set ends after its last child, edit at 100 ms delay plus 150 ms, so the view is
            // hidden about 250 ms after the tap.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animatorSet.start();

    }

    /**
     * Moves the target to the container's bottom at once, so a delayed button waits there. Values
     * 0, 100, 90, 100 give y = height/100 × (100 − value): for a 200 px container y goes 200, 0,
     * 20, 0, an overshoot and then a settle.
     */
    private Animator getPopInViewAnimator(final View target){
        final int mHeight = opViewll.getHeight();
        target.setY(mHeight);

        ValueAnimator animator = ValueAnimator.ofInt(0, 100, 90, 100);
        animator.setDuration(350);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer)animation.getAnimatedValue();
                float tranlateY = (mHeight/100.0f)*(100-value.intValue());
                target.setY(tranlateY);
            }
        });

        return animator;
    }

    /**
     * y = height/100 × value slides the target from 0 down to the container height; for 200 px, a
     * value of 50 gives y 100.
     */
    private Animator getPopOutViewAnimator(final View target){
        final int mHeight = opViewll.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(150);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer)animation.getAnimatedValue();
                float tranlateY = (mHeight/100.0f)* value;
                target.setY(tranlateY);
            }
        });
        return animator;
    }

    /**
     * FrameLayout does not pass enabled state on to its children, so each button is set here as
     * well.
     */
    @Override
    public void setEnabled(final boolean enable){
        super.setEnabled(enable);
        cancelView.setEnabled(enable);
        editView.setEnabled(enable);
        deleteView.setEnabled(enable);
    }

}
