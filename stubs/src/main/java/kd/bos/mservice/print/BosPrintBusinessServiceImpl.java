// Stand-in for the host platform's print business service: prints each task of the parameter under the given task id.
package kd.bos.mservice.print;

import kd.bos.print.api.PrintParam;
import kd.bos.print.api.PrintTask;
import kd.bos.print.service.BosPrintServiceHelper;

public class BosPrintBusinessServiceImpl implements BosPrintBusinessService {

    /** A null task prints nothing. */
    @Override
    public void doPrint(String taskId, PrintParam param) {
        for (PrintTask task : param.getTaskList()) {
            if (task != null) {
                BosPrintServiceHelper.render(taskId, task);
            }
        }
    }
}
