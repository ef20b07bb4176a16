// Stand-in for the host platform's schedule manager: disables jobs and schedules.
package kd.bos.schedule.api;

public interface ScheduleManager {

    void disableJob(String jobId);

    void disableSchedule(String scheduleId);
}
