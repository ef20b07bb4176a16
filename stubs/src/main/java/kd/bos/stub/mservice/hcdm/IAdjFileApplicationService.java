// Stand-in for the salary application's remote adjustment file service: salary files and decided salary rows in the store.
package kd.bos.stub.mservice.hcdm;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class IAdjFileApplicationService {

    /** The person's salary file as a flat row of the selected fields (e.g. "org.id"); null when none. */
    public static DynamicObject queryAdjFileByPersonId(Object selectProperties, Object personId) {
        return new SWCDataServiceHelper("hcdm_adjfileinfo").queryOriginalOne((String) selectProperties,
                new QFilter[]{new QFilter("person", "=", personId)});
    }

    /** The employee's decided salary rows for a standard item: amount and currency (id, name, sign, amtprecision). */
    public static DynamicObjectCollection queryDecideSalaryByEmployeeId(Object employeeId, Object standardItemId) {
        QFilter filter = new QFilter("employee", "=", employeeId);
        filter.and(new QFilter("standarditem", "=", standardItemId));
        return new SWCDataServiceHelper("hcdm_decidesalary").queryOriginalCollection(
                "amount,currency.id,currency.name,currency.sign,currency.amtprecision", new QFilter[]{filter}, "");
    }
}
