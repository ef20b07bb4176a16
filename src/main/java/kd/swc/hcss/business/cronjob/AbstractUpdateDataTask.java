/*
 * Runs a one-off bulk data upgrade as a scheduled task: execute keeps calling updateDataTask,
 * which opens the configured query into the shared rows cursor and hands control to the subclass's
 * dealUpdateData to consume and write back a slice of it. Subclasses must set the algo key, route
 * and SQL before execute runs. dealUpdateData must advance rows, because the loop stops only when
 * rows has no next row. Afterwards the cursor is closed and the job and schedule behind this task
 * are disabled.
 */
package kd.swc.hcss.business.cronjob;

import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.ScheduleManager;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/**
 *
 * 存量数据升级 父类
 *
 */
public abstract class AbstractUpdateDataTask extends AbstractTask {

    private static Log LOGGER = LogFactory.getLog(AbstractUpdateDataTask.class);

    private String algoKey;
    private DBRoute dbRoute;
    private String sql;

    /**
     * Cursor shared with subclasses: updateDataTask opens it lazily, dealUpdateData reads it, and
     * execute closes and nulls it.
     */
    protected DataSet rows = null;

    // 防止查询出来的dataset大对象超时
    private int queryBatch = 0;

    public void setAlgoKey(String algoKey) {
        this.algoKey = algoKey;
    }

    public void setDbRoute(DBRoute dbRoute) {
        this.dbRoute = dbRoute;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getAlgoKey() {
        return algoKey;
    }

    public DBRoute getDbRoute() {
        return dbRoute;
    }

    public String getSql() {
        return sql;
    }

    public abstract void dealUpdateData();

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        String taskName = getClass().getSimpleName();
        long startTime = System.currentTimeMillis();
        try {
            boolean flag = true;
            while (flag) {
                flag = updateDataTask();
            }
        } catch (Exception e) {

            // The exception is logged and swallowed, so execute returns normally and the remaining
            // steps still run.
            LOGGER.error(taskName, e);

        } finally {
            // Runs on success and failure alike, so a failed run is not rescheduled and leftover
            // rows wait for a manual restart. The cursor is closed either way.
            if (rows != null) {
                rows.close();
                rows = null;
            }
            disableTask();
        }

        LOGGER.info(taskName, System.currentTimeMillis() - startTime);
    }

    private boolean updateDataTask() {

        LOGGER.info("start to deal ：{}", algoKey);

        if (rows == null) {
            rows = DB.queryDataSet(algoKey, dbRoute, sql);
        }

        // Counts dealUpdateData calls, not rows. With a 5000-row subclass batch the cursor is
        // reopened after about 5,000,000 rows, and the fresh query returns whatever still matches
        // the SQL at that moment.
        if (queryBatch >= 1000) {
            rows.close();
            rows = DB.queryDataSet(algoKey, dbRoute, sql);
            queryBatch = 0;
            LOGGER.info("完成1000批次查询后,dataset进行重置,防止超时!");
        }

        if (!rows.hasNext()) {
            return false;
        }

        dealUpdateData();

        queryBatch++;

        return true;

    }

    // 该任务只执行一次，如果执行完成需要禁用该任务
    private void disableTask() {
        ScheduleManager scheduleManager = ServiceFactory.getService(ScheduleManager.class);
        TaskInfo taskInfo = ScheduleServiceHelper.queryTask(this.taskId);
        scheduleManager.disableJob(taskInfo.getJobId());
        scheduleManager.disableSchedule(taskInfo.getScheduleId());
    }
}
