// Stand-in for the salary cloud's show-form helper: the parameter of the operation result form.
package kd.swc.hsbp.business.servicehelper;

import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class SWCShowFormServiceHelper {

    public static final String OPERATION_RESULT_FORM = "hsbp_operationresult";

    public static FormShowParameter getOperationResultParameter(String operateName, String title, List<String> failList) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(OPERATION_RESULT_FORM);
        parameter.setCaption(title);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("operateName", operateName);
        parameter.setCustomParam("failList", failList);
        return parameter;
    }
}
