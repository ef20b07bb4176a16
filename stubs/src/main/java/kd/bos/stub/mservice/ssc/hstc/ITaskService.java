// Stand-in for the HR shared-service center's task service: ends the bills' tasks (ssc_task) in the store.
package kd.bos.stub.mservice.ssc.hstc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class ITaskService {

    /** Terminates the processing tasks of the bills (keys of billIdMap) of the entity; answers the ended task ids. */
    public static Map<String, Object> terminateOrDeleteTask(String entityNumber, Map<Long, Map<String, Object>> billIdMap,
                                                            Map<String, Object> paramMap) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("ssc_task");
        QFilter filter = new QFilter("billid", "in", new ArrayList<>(billIdMap.keySet()))
                .and(new QFilter("entitynumber", "=", entityNumber)).and(new QFilter("state", "=", "processing"));
        DynamicObject[] tasks = helper.query("id", new QFilter[]{filter});
        List<Long> ended = new ArrayList<>();
        for (DynamicObject task : tasks) {
            task.set("state", "terminated");
            task.set("operator", paramMap.get("operatorId"));
            ended.add(task.getLong("id"));
        }
        helper.save(tasks);
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        result.put("data", ended);
        return result;
    }
}
