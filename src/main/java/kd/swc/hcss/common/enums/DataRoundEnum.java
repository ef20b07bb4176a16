package kd.swc.hcss.common.enums;

import java.math.RoundingMode;

/**
 * Data-round rules of a revenue field (the id its dataround holds) and their rounding modes.
 */
public enum DataRoundEnum {
    /**
     * Round half up.
     */
    HALF_UP(1010L, RoundingMode.HALF_UP),
    /**
     * Round up: any remainder raises the last digit.
     */
    UP(1020L, RoundingMode.UP),
    /**
     * Round down: the remainder is dropped.
     */
    DOWN(1030L, RoundingMode.DOWN);

    private final Long id;

    private final RoundingMode roundingMode;

    DataRoundEnum(Long id, RoundingMode roundingMode) {
        this.id = id;
        this.roundingMode = roundingMode;
    }

    /**
     * The rounding mode of a data-round id; half up when the id is empty or unknown.
     */
    public static RoundingMode getRoundingModeByDataRoundId(Long dataRoundId) {
        for (DataRoundEnum dataRound : values()) {
            // The call is made on the enum's id, so a null dataRoundId compares unequal and ends
            // in the half up default.
            if (dataRound.id.equals(dataRoundId)) {
                return dataRound.roundingMode;
            }
        }
        return RoundingMode.HALF_UP;
    }
}
