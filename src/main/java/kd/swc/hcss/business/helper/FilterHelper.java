/*
 * Builds reusable query filters: one matches records with enable "1" and status "C", the other
 * records with enable "0".
 */
package kd.swc.hcss.business.helper;

import kd.bos.orm.query.QFilter;

public class FilterHelper {

    public static QFilter getEnableAuditFilter(){
        QFilter qFilter = new QFilter("enable", "=", "1");
        qFilter.and(new QFilter("status", "=", "C"));
        return qFilter;
    }

    public static QFilter getDisEnableFilter(){
        return new QFilter("enable", "=", "0");
    }
}
