/*
 * Keeps a running total that supports only adding and subtracting. A chosen operator stays pending
 * until the next operator or commit applies it to the current operand. After each application the
 * operand is reset to zero, and every value to display is reported to an optional listener. For
 * example, setOperand(5) then setAdd gives a result of 5, and then setOperand(3) then commit gives
 * a result of 8 with the operator set to assign.
 */
package com.aldator.timiclient.calculator;

public class Calculator {
    public OnEventListener listener;

    public double operand;
    public double result;
    public int operator;

    public Calculator() {
        // reset notifies the listener, but no listener is set yet during construction, so nothing
        // is reported here.
        reset();
    }

    public interface OnEventListener {
        void onChange(double value);
    }

    public final void notifyListener(double value) {
        if (listener != null) {
            listener.onChange(value);
        }
    }

    public void commit() {
        applyOperator(operator);
        // Assign keeps the result, so a repeated commit only reports the same total again.
        operator = OP_ASSIGN;
    }

    public final void applyOperator(int operator) {
        switch (operator) {
            // With no pending operator, the typed operand becomes the result. This is how the
            // first number of a sum is taken.
            case OP_NONE: {
                result = operand;
                operand = 0;
                notifyListener(result);
                break;
            }
            case OP_ASSIGN:
                operand = 0;
                notifyListener(result);
                break;
            case OP_ADD: {
                result += operand;
                operand = 0;
                notifyListener(result);
                break;
            }
            case OP_SUB: {
                result -= operand;
                operand = 0;
                notifyListener(result);
                break;
            }
            default:
                // Any operator code other than the four constants ends up here.
                throw new RuntimeException("operation not impl");
        }
    }

    public void setOperand(double operand) {
        this.operand = operand;
        // A number typed after a commit starts a fresh sum: switching to no operator makes the
        // next apply replace the result instead of adding to it.
        if (operator == OP_ASSIGN) {
            operator = OP_NONE;
        }
        notifyListener(this.operand);
    }

    public void setSubtract() {
        applyOperator(operator);
        this.operator = OP_SUB;
    }

    public void setAdd() {
        applyOperator(operator);
        this.operator = OP_ADD;
    }

    public void reset() {
        operand = 0;
        result = 0;
        operator = OP_NONE;
        notifyListener(result);
    }

    protected final static int OP_NONE = 0;
    protected final static int OP_ASSIGN = 1;
    private final static int OP_ADD = 10;
    private final static int OP_SUB = 12;

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }
}
