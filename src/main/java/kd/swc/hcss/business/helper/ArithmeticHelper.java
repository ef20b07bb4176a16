package kd.swc.hcss.business.helper;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Arithmetic of BigDecimal for the formula calculator.
 */
public class ArithmeticHelper {

    /**
     * Add, subtract and multiply are exact, with no rounding. A null operand throws
     * NullPointerException.
     */
    public static BigDecimal add(BigDecimal first, BigDecimal second) {
        return first.add(second);
    }

    public static BigDecimal sub(BigDecimal first, BigDecimal second) {
        return first.subtract(second);
    }

    public static BigDecimal mul(BigDecimal first, BigDecimal second) {
        return first.multiply(second);
    }

    /**
     * Divides to 34 significant digits, so 1/3 has a value; the caller rounds the total.
     * A zero divisor throws ArithmeticException: the expression has no value, and the caller
     * (ExpressionCalStrategy) gives the empty result.
     */
    public static BigDecimal div(BigDecimal first, BigDecimal second) {
        // 1 / 3 gives 0.333… with 34 threes. 10 / 4 gives exactly 2.5.
        return first.divide(second, MathContext.DECIMAL128);
    }
}
