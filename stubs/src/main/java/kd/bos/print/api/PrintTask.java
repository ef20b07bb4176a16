// Stand-in for the host platform's print task: one print template over a list of records of a form.
package kd.bos.print.api;

import java.util.List;

public class PrintTask {

    private List<Object> pkIds;
    private String formId;
    private String tplId;

    public List<Object> getPkIds() {
        return pkIds;
    }

    public void setPkIds(List<Object> pkIds) {
        this.pkIds = pkIds;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setPageId(String pageId) {
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public void setPrintType(String printType) {
    }
}
