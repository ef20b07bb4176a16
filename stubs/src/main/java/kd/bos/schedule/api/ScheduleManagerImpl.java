// Stand-in for the host platform's schedule manager service: clears the enable flag of stored jobs and schedules.
package kd.bos.schedule.api;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class ScheduleManagerImpl implements ScheduleManager {

    @Override
    public void disableJob(String jobId) {
        disable("sch_job", jobId);
    }

    @Override
    public void disableSchedule(String scheduleId) {
        disable("sch_schedule", scheduleId);
    }

    private void disable(String entity, String id) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entity);
        DynamicObject[] rows = helper.query("id,enable", new QFilter[]{new QFilter("id", "=", Long.valueOf(id))});
        for (DynamicObject row : rows) {
            row.set("enable", Boolean.FALSE);
        }
        helper.save(rows);
    }
}
