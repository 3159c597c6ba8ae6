/*
 * A keypad view that combines InputBuffer, which turns digit and dot keys into a number, with
 * Calculator, which keeps the running total. Each digit or dot press sends the rebuilt number to
 * Calculator as its operand. Plus and minus clear the buffer, apply the pending operator and
 * switch the OK key to "=". Pressing "=" commits the sum and switches the key back to OK, and
 * pressing OK is forwarded to the listener. Horizontal flings longer than 30dp are reported as
 * left or right flings.
 */
package com.aldator.timiclient.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.utils.CommonUtils;

public class CalculatorView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "CalculatorView";

    @BindView(R.id.btn_num0)
    public Button mNum0;
    @BindView(R.id.btn_num1)
    public Button mNum1;
    @BindView(R.id.btn_num2)
    public Button mNum2;
    @BindView(R.id.btn_num3)
    public Button mNum3;
    @BindView(R.id.btn_num4)
    public Button mNum4;
    @BindView(R.id.btn_num5)
    public Button mNum5;
    @BindView(R.id.btn_num6)
    public Button mNum6;
    @BindView(R.id.btn_num7)
    public Button mNum7;
    @BindView(R.id.btn_num8)
    public Button mNum8;
    @BindView(R.id.btn_num9)
    public Button mNum9;
    @BindView(R.id.btn_dot)
    public Button mDot;
    @BindView(R.id.btn_plus)
    public Button mPlus;
    @BindView(R.id.btn_minus)
    public Button mMinus;
    @BindView(R.id.btn_ac)
    public Button mAc;
    @BindView(R.id.btn_ok)
    public Button mOk;
    private boolean mIncomeCategory = false;

    private InputBuffer mInput = new InputBuffer();
    private Calculator mCalculator = new Calculator();

    private OnEventListener mOnEventListener;

    public CalculatorView(Context context) {
        this(context, null);
    }

    private Context mContext;

    public CalculatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The layout is inflated into this FrameLayout itself before ButterKnife looks up the
        // buttons in it.
        inflate(context, R.layout.new_view_calculator, this);
        ButterKnife.bind(this);
    }

    private void handleNum(int num) {
        mInput.appendDigit(num);
        // The whole buffer value is sent each time, not just the new digit. For example, pressing
        // 1 and then 2 sends 1 and then 12.
        mCalculator.setOperand(mInput.getValue());
    }

    /**
     * This is the initial tag of the OK key. False means OK mode, and the btn_ok case reads this
     * tag back.
     */
    private static final Boolean VALUE_EQUAL_OR_OK = new Boolean(false);

    private void setOkAsEqual(boolean equal) {
        // The tag holds the mode that the btn_ok case reads, and the text shows that mode to the
        // user.
        mOk.setTag(R.id.calculator_equal_or_ok, equal);
        mOk.setText(equal ? "=" : "OK");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_num0:
                handleNum(0);
                break;
            case R.id.btn_num1:
                handleNum(1);
                break;
            case R.id.btn_num2:
                handleNum(2);
                break;
            case R.id.btn_num3:
                handleNum(3);
                break;
            case R.id.btn_num4:
                handleNum(4);
                break;
            case R.id.btn_num5:
                handleNum(5);
                break;
            case R.id.btn_num6:
                handleNum(6);
                break;
            case R.id.btn_num7:
                handleNum(7);
                break;
            case R.id.btn_num8:
                handleNum(8);
                break;
            case R.id.btn_num9:
                handleNum(9);
                break;
            case R.id.btn_dot:
                mInput.startDecimal();
                // A dot does not change the value, but the operand is still sent so the listener
                // is refreshed.
                mCalculator.setOperand(mInput.getValue());
                break;
            case R.id.btn_plus:
                // Clearing the buffer first makes the next digit start a new operand instead of
                // extending the previous one.
                mInput.clear();
                mCalculator.setAdd();
                setOkAsEqual(true);
                break;
            case R.id.btn_minus:
                mInput.clear();
                mCalculator.setSubtract();
                setOkAsEqual(true);
                break;
            case R.id.btn_ac:
                reset();
                break;
            case R.id.btn_ok:
                // The tag is set in onFinishInflate and by every setOkAsEqual call.
                boolean isEqual = (Boolean) mOk.getTag(R.id.calculator_equal_or_ok);
                if (isEqual) {
                    mInput.clear();
                    // commit applies the pending plus or minus, and Calculator reports the total
                    // through the listener.
                    mCalculator.commit();
                    setOkAsEqual(false);
                } else {
                    if (mOnEventListener != null) {
                        mOnEventListener.onOk();
                    }
                }
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onFinishInflate() {
        // The buttons were bound in the constructor, so the fields are already set when the
        // listeners are attached here. OK mode is the starting state.
        super.onFinishInflate();

        mNum0.setOnClickListener(this);
        mNum1.setOnClickListener(this);
        mNum2.setOnClickListener(this);
        mNum3.setOnClickListener(this);
        mNum4.setOnClickListener(this);
        mNum5.setOnClickListener(this);
        mNum6.setOnClickListener(this);
        mNum7.setOnClickListener(this);
        mNum8.setOnClickListener(this);
        mNum9.setOnClickListener(this);

        mDot.setOnClickListener(this);
        mPlus.setOnClickListener(this);
        mMinus.setOnClickListener(this);

        mAc.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mOk.setTag(R.id.calculator_equal_or_ok, VALUE_EQUAL_OR_OK);
    }

    /**
     * A fling counts only when the horizontal distance is larger than the vertical one and exceeds
     * 30dp. For example, moving 50dp left and 10dp down reports a left fling, and the event is
     * consumed.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
            if (Math.abs(x) > Math.abs(y)) {
                if (Math.abs(x) > CommonUtils.dp2px(30)) {
                    if (x > 0) {
                        if (mOnEventListener != null) {
                            mOnEventListener.onRightFling();
                        }
                    } else {
                        if (mOnEventListener != null) {
                            mOnEventListener.onLeftFling();
                        }
                    }
                    return true;
                }
            }
            return false;
        }
    });

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        // Events are only observed here. Returning the parent's result lets the buttons still
        // receive their clicks.
        return super.onInterceptTouchEvent(ev);
    }

    public void reset() {
        reset(0.0d);
    }

    public void setOnEventListener(OnEventListener listener) {
        this.mOnEventListener = listener;
        // Every Calculator notification is passed to the view's listener, so that listener has to
        // be non-null once a key is pressed.
        this.mCalculator.setOnEventListener(new Calculator.OnEventListener() {
            @Override
            public void onChange(double value) {
                mOnEventListener.onChange(value);
            }
        });
    }

    /**
     * This shows the given value as the first operand, because the reset operator is none. For
     * example, reset(12.5), then +, then 3, then = gives 15.5. Because the buffer is cleared,
     * typing a digit right after reset replaces 12.5 instead of appending to it.
     */
    public void reset(double value) {
        mInput.clear();
        mCalculator.reset();
        setOkAsEqual(false);
        mCalculator.setOperand(value);
    }

    /**
     * onChange, inherited from Calculator.OnEventListener, receives every operand and total to
     * display.
     */
    public interface OnEventListener extends Calculator.OnEventListener {
        void onOk();

        void onLeftFling();

        void onRightFling();
    }

    /**
     * Builds a non-negative number from key presses. It allows at most ten integer digits and at
     * most two decimal digits.
     */
    public static class InputBuffer {
        private final static int DECIMAL_NONE = 0;
        private final static int DECIMAL_PART = 1;
        private final static int DECIMAL_HEAD = 2;
        private final static int DECIMAL_TAIL = 3;

        public double value;
        public int decimalState;

        public InputBuffer() {
            value = 0;
            decimalState = DECIMAL_NONE;
        }

        public void startDecimal() {
            // A second dot, or a dot pressed after decimal digits, has no effect.
            if (decimalState == DECIMAL_NONE) {
                decimalState = DECIMAL_PART;
            }
        }

        public double getValue() {
            return value;
        }

        public void appendDigit(int digit) {
            switch (decimalState) {
                case DECIMAL_NONE: {
                    double tmp = value * 10 + digit;
                    // Digits that would push the integer part to 10^10 or above are ignored. The
                    // largest value that can be reached is 9999999999.
                    if (tmp < 10000000000D) {
                        value = tmp;
                    }
                    break;
                }
                case DECIMAL_PART:
                    // Decimal digits are added as tenths and then hundredths. For example, 12,
                    // dot, 5, 7 gives 12.5 and then 12.57. A third decimal digit is ignored in the
                    // tail state.
                    value += digit * 0.1;
                    decimalState = DECIMAL_HEAD;
                    break;
                case DECIMAL_HEAD:
                    value += digit * 0.01;
                    decimalState = DECIMAL_TAIL;
                    break;
                case DECIMAL_TAIL:
                    break;
            }
        }

        public void clear() {
            value = 0;
            decimalState = DECIMAL_NONE;
        }
    }
}
