// Stand-in for the host platform's print result service: the files kept in the store (svc_printresult) by task id.
package kd.bos.svc.util.print;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class PrtTaskResultServiceHelper {

    public static PrtTaskResult getPrtResult(String taskId) {
        PrtTaskResult result = new PrtTaskResult();
        for (DynamicObject row : new SWCDataServiceHelper("svc_printresult").queryOriginalCollection("id",
                new QFilter[]{new QFilter("taskid", "=", taskId)}, "id asc")) {
            result.getAttach().add(new PrtTaskResult.Attach(row.getString("id")));
        }
        return result;
    }
}
