// Stand-in for the host platform's schedule service helper: looks up a stored task's job and schedule.
package kd.bos.servicehelper.schedule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.TaskInfo;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class ScheduleServiceHelper {

    /** Null when no task has the id. */
    public static TaskInfo queryTask(String taskId) {
        DynamicObject task = new SWCDataServiceHelper("sch_task").queryOriginalOne("job,schedule",
                new QFilter[]{new QFilter("id", "=", Long.valueOf(taskId))});
        return task == null ? null : new TaskInfo(task.getString("job"), task.getString("schedule"));
    }
}
