package kd.swc.hcss.common.common;

import kd.bos.orm.query.QFilter;

/**
 * Constants shared by the module's classes.
 * The filters are shared instances: pass them in filter arrays, never chain and() or or() on them.
 */
public interface HcssCommon {

    /**
     * Enabled records.
     */
    QFilter ENABLE_FILTER = new QFilter("enable", "=", "1");

    /**
     * Audited records.
     */
    QFilter AUDIT_FILTER = new QFilter("status", "=", "C");
}
