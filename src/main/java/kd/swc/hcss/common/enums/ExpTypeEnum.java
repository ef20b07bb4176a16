package kd.swc.hcss.common.enums;

/**
 * Kinds of element in a value expression.
 */
public enum ExpTypeEnum {
    /**
     * An item written in brackets: a revenue field id or name, or its value once calculated.
     */
    ITEM,
    /**
     * A number.
     */
    NUM,
    /**
     * Any other text.
     */
    TEXT,
    /**
     * An operator or a bracket.
     */
    CHARACTER
}
