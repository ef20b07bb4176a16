package kd.swc.hcss.common.common;

/**
 * Constants of income proof bills.
 */
public interface IncomeProofCommon {

    /**
     * hcss_receiveway record: collected on site, the default receive way.
     */
    Long RECEIVEWAY_SITE = 1010L;

    /**
     * hcss_receiveway record: sent by mail, which needs the recipient's name, phone and address.
     */
    Long RECEIVEWAY_MAIL = 1020L;
}
