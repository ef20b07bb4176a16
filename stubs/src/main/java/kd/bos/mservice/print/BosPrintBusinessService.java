// Stand-in for the host platform's print business service (found through kd.bos.service.ServiceFactory).
package kd.bos.mservice.print;

import kd.bos.print.api.PrintParam;

public interface BosPrintBusinessService {

    void doPrint(String taskId, PrintParam param);
}
