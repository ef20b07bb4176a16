package kd.swc.hcss.common.entity;

import kd.swc.hcss.common.enums.ExpTypeEnum;

/**
 * One element of a value expression: its kind and its text. The content of an item is replaced by
 * its value before the expression is calculated.
 */
public class ExpressionDTO {

    private ExpTypeEnum expTypeEnum;

    private String content;

    public ExpressionDTO(ExpTypeEnum expTypeEnum, String content) {
        this.expTypeEnum = expTypeEnum;
        this.content = content;
    }

    public ExpTypeEnum getExpTypeEnum() {
        return expTypeEnum;
    }

    public String getContent() {
        return content;
    }

    /**
     * Only the content changes: an item's content becomes its value while its kind stays ITEM.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
