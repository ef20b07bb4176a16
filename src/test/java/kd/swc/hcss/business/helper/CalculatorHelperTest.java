package kd.swc.hcss.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.stub.store.Store;
import kd.swc.hcss.common.entity.ExpressionDTO;

class CalculatorHelperTest {

    @BeforeEach
    void setUp() {
        Store.reset();
    }

    /** Parses as RevenueFieldService.extractMessage does; items hold values, as ExpressionCalStrategy leaves them. */
    private static List<ExpressionDTO> parse(String exp) {
        return FormulaHelper.extractMessage(exp, '[', ']', new HashSet<>(FormulaHelper.OPERATIONCHARACTER.values()));
    }

    @Test
    void infixAndSuffixFollowPrecedenceAndBrackets() {
        assertEquals(0, new BigDecimal("6.5").compareTo(CalculatorHelper.infixCalculator(parse("[2]+[3]*([4]-1)/2"))));
        assertEquals(0, new BigDecimal("6.5").compareTo(CalculatorHelper.suffixCalculator(parse("[2]+[3]*([4]-1)/2"))));
        assertEquals(0, new BigDecimal("-4").compareTo(CalculatorHelper.suffixCalculator(parse("[10]-(2+4)*[7]/3"))));
        assertEquals(0, new BigDecimal("20").compareTo(CalculatorHelper.infixCalculator(parse("([1]+[3])*5"))));
    }

    @Test
    void divisionKeepsNonTerminatingQuotientsAndRefusesZero() {
        // 1/3 has a value; the strategy rounds the total to the currency's scale
        BigDecimal third = CalculatorHelper.suffixCalculator(parse("[1]/3"));
        assertEquals(new BigDecimal("0.33"), third.setScale(2, RoundingMode.HALF_UP));
        assertEquals(new BigDecimal("1.00"), CalculatorHelper.suffixCalculator(parse("[1]/3*3")).setScale(2, RoundingMode.HALF_UP));
        // a divisor that is zero only at run time (an item worth 0) has no value: the strategy catches this
        assertThrows(ArithmeticException.class, () -> CalculatorHelper.suffixCalculator(parse("[5]/([2]-[2])")));
        assertThrows(ArithmeticException.class, () -> CalculatorHelper.infixCalculator(parse("[5]/[0]")));
    }
}
