package kd.swc.hcss.common.enums;

/**
 * Fields of a revenue field (hcss_revenuefield) that belong to one value source; each constant
 * names the field of the same name in lower case.
 */
public enum RevenueFieldEnum {
    /**
     * The lower-case constant name is the field key, so renaming a constant changes the field it
     * names.
     */
    STANDARDITEM,
    VALUEEXPSHOW,
    DATAROUND,
    CURRENCY,
    EXRATETABLE,
    EXRATEDATE,
    PLUGPATH
}
