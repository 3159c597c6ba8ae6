/*
 * Checks Calculator alone, with no screen: a chain of operands and operators settles on commit,
 * and an unknown operator code throws.
 */
package com.aldator.timiclient.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CalculatorTest {

    @Test
    public void keypadAddsSubtractsAndStartsNewSumAfterEquals() {
        Calculator calculator = new Calculator();
        final List<Double> shown = new ArrayList<>();
        // The listener records every value the calculator reports, so the last entry is the most
        // recent value it reported.
        calculator.setOnEventListener(new Calculator.OnEventListener() {
            @Override
            public void onChange(double value) {
                shown.add(value);
            }
        });

        calculator.setOperand(5);
        calculator.setAdd();
        calculator.setOperand(3);
        calculator.setSubtract();
        calculator.setOperand(2.5);
        // 5 + 3 - 2.5 = 5.5, applied left to right.
        calculator.commit();
        assertEquals(5.5, calculator.result, 0);
        assertEquals(5.5, shown.get(shown.size() - 1), 0);

        // "=" again keeps the result; typing a number then starts a new sum
        calculator.commit();
        assertEquals(5.5, calculator.result, 0);
        calculator.setOperand(7);
        calculator.setAdd();
        // Typing 7 and then + gives 7, not 5.5 + 7, so the typed number began a new sum.
        assertEquals(7, calculator.result, 0);
    }

    @Test
    public void unknownOperatorIsRefused() {
        Calculator calculator = new Calculator();
        try {
            // 99 is expected to be no operator code; the exception's message is then checked word
            // for word.
            calculator.applyOperator(99);
            fail("an unknown operator must be refused");
        } catch (RuntimeException expected) {
            assertEquals("operation not impl", expected.getMessage());
        }
    }
}
