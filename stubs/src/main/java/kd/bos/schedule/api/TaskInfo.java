// Stand-in for the host platform's scheduled task info: the job and schedule a task belongs to.
package kd.bos.schedule.api;

public class TaskInfo {

    private final String jobId;
    private final String scheduleId;

    public TaskInfo(String jobId, String scheduleId) {
        this.jobId = jobId;
        this.scheduleId = scheduleId;
    }

    public String getJobId() {
        return jobId;
    }

    public String getScheduleId() {
        return scheduleId;
    }
}
