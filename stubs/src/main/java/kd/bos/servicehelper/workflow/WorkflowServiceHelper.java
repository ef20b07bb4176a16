// Stand-in for the host platform's workflow service: process definitions, running processes and approval records kept in the store.
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.component.approvalrecord.IApprovalRecordGroup;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class WorkflowServiceHelper {

    /** One stored approval record (wf_approvalrecord) as a group of the approval record control. */
    public static class ApprovalRecordGroup implements IApprovalRecordGroup {
    }

    public static Boolean existProcDefByEntityNumber(String entityNumber) {
        return new SWCDataServiceHelper("wf_procdef").isExists(new QFilter[]{new QFilter("entitynumber", "=", entityNumber)});
    }

    /** A process is in progress while it is running or suspended. */
    public static boolean inProcess(String businessKey) {
        return new SWCDataServiceHelper("wf_procinst").isExists(new QFilter[]{liveFilter(businessKey)});
    }

    /** Abandons the running process of the business key; a suspended process cannot be abandoned. */
    public static void abandonByBusienssKey(String businessKey) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("wf_procinst");
        DynamicObject[] procs = helper.query("id,state", new QFilter[]{liveFilter(businessKey)});
        for (DynamicObject proc : procs) {
            if (!"running".equals(proc.getString("state"))) {
                throw new IllegalStateException("process of " + businessKey + " is " + proc.getString("state") + " and cannot be abandoned");
            }
            proc.set("state", "abandoned");
        }
        helper.save(procs);
    }

    public static List<IApprovalRecordGroup> getAllApprovalRecord(String businessKey) {
        List<IApprovalRecordGroup> groups = new ArrayList<>();
        for (DynamicObject record : new SWCDataServiceHelper("wf_approvalrecord").query("id",
                new QFilter[]{new QFilter("businesskey", "=", businessKey)}, "time asc")) {
            groups.add(new ApprovalRecordGroup());
        }
        return groups;
    }

    private static QFilter liveFilter(String businessKey) {
        return new QFilter("businesskey", "=", businessKey).and(new QFilter("state", "in", new String[]{"running", "suspended"}));
    }
}
