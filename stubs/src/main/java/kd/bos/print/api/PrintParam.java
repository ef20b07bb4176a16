// Stand-in for the host platform's print parameter: the print tasks of one print run under a task id.
package kd.bos.print.api;

import java.util.List;

public class PrintParam {

    private List<PrintTask> taskList;

    public List<PrintTask> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<PrintTask> taskList) {
        this.taskList = taskList;
    }

    public void setPageId(String pageId) {
    }

    public void setPrintLang(String printLang) {
    }

    public void setExpType(String expType) {
    }

    public void setBillFormId(String billFormId) {
    }
}
