// Stand-in for the shared-service center's task query service: tasks (ssc_task) kept in the store.
package kd.bos.stub.mservice.ssc.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class ITaskService {

    /** For each {billId, entityNumber} of paramMap.list, the bill's tasks still in process. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> taskQueryByBillId(Map<String, Object> paramMap) {
        List<Map<String, Object>> billTaskMapList = new ArrayList<>();
        for (Map<String, Object> bill : (List<Map<String, Object>>) paramMap.get("list")) {
            Long billId = ((Number) bill.get("billId")).longValue();
            QFilter filter = new QFilter("billid", "=", billId).and(new QFilter("entitynumber", "=", bill.get("entityNumber")))
                    .and(new QFilter("state", "=", "processing"));
            List<Map<String, Object>> taskList = new ArrayList<>();
            for (DynamicObject task : new SWCDataServiceHelper("ssc_task").queryOriginalCollection("id,state", new QFilter[]{filter}, "")) {
                Map<String, Object> taskMap = new HashMap<>();
                taskMap.put("taskId", task.getLong("id"));
                taskMap.put("state", task.getString("state"));
                taskList.add(taskMap);
            }
            Map<String, Object> billTaskMap = new HashMap<>();
            billTaskMap.put("billId", billId);
            billTaskMap.put("taskList", taskList);
            billTaskMapList.add(billTaskMap);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("billTaskMapList", billTaskMapList);
        Map<String, Object> result = new HashMap<>();
        result.put("success", "true");
        result.put("data", data);
        return result;
    }
}
