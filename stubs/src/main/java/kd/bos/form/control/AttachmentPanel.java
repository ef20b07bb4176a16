// Stand-in for the host platform's attachment panel: the attachments stored for the view's form, record and this panel.
package kd.bos.form.control;

import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.AttachmentServiceHelper;

public class AttachmentPanel extends Control {

    public List<Map<String, Object>> getAttachmentData() {
        return AttachmentServiceHelper.getAttachments(getView().getFormShowParameter().getFormId(),
                getView().getModel().getDataEntity().getPkValue(), getKey());
    }
}
