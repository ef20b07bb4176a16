// Stand-in for the host platform's print work: the print tasks of one synchronous print.
package kd.bos.print.api;

import java.util.ArrayList;
import java.util.List;

public class PrintWork {

    private final List<PrintTask> taskList = new ArrayList<>();

    public void setPrintLang(String printLang) {
    }

    public void setExpType(String expType) {
    }

    public void add(PrintTask task) {
        taskList.add(task);
    }

    public List<PrintTask> getTaskList() {
        return taskList;
    }
}
