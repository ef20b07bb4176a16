package kd.swc.hcss.common.enums;

/**
 * Value sources of a revenue field (its valuesource code) and the calculation strategy registered
 * for each, by simple class name.
 */
public enum IncomeValueSourceEnum {
    /**
     * Entered by hand.
     */
    HAND_WORK("1", "HandWorkCalStrategy"),
    /**
     * Salary standard items of the employee.
     */
    STANDARD("2", "StandardCalStrategy"),
    /**
     * An expression over other revenue fields.
     */
    REVENUE_FIELD("3", "ExpressionCalStrategy"),
    /**
     * A customer's calculation class.
     */
    CUSTOM("4", "CustomCalStrategy");

    private final String code;

    /**
     * This is a simple class name, so renaming a strategy class needs the same change here.
     */
    private final String name;

    IncomeValueSourceEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * The strategy name of a value source code; null for an unknown code.
     */
    public static String getNameByCode(String code) {
        // A null or unknown code returns null, and the caller must handle that.
        for (IncomeValueSourceEnum source : values()) {
            if (source.code.equals(code)) {
                return source.name;
            }
        }
        return null;
    }
}
