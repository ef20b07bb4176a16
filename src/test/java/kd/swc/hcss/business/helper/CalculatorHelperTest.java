package kd.swc.hcss.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.swc.hcss.common.entity.ExpressionDTO;

class CalculatorHelperTest {

    /** Parses as RevenueFieldService.extractMessage does; items hold values, as ExpressionCalStrategy leaves them. */
    private static List<ExpressionDTO> parse(String exp) {
        // The operator set comes from the same table the helper uses, so every operator character
        // splits items.
        return FormulaHelper.extractMessage(exp, '[', ']', new HashSet<>(FormulaHelper.OPERATIONCHARACTER.values()));
    }

    @Test
    void infixAndSuffixFollowPrecedenceAndBrackets() {
        // 2 + 3 * (4 - 1) / 2 = 2 + 4.5 = 6.5. compareTo is used because BigDecimal.equals also
        // compares scale.
        assertEquals(0, new BigDecimal("6.5").compareTo(CalculatorHelper.infixCalculator(parse("[2]+[3]*([4]-1)/2"))));
        assertEquals(0, new BigDecimal("6.5").compareTo(CalculatorHelper.suffixCalculator(parse("[2]+[3]*([4]-1)/2"))));
    }

    @Test
    void divisionRefusesZero() {
        // a divisor that is zero only at run time (an item worth 0) has no value: the strategy catches this
        assertThrows(ArithmeticException.class, () -> CalculatorHelper.suffixCalculator(parse("[5]/([2]-[2])")));
        assertThrows(ArithmeticException.class, () -> CalculatorHelper.infixCalculator(parse("[5]/[0]")));
    }
}
