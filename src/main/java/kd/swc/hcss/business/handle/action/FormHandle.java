/*
 * Handles actions on a platform form view: it shows OK/Cancel confirmations, routes a failed
 * BaseResult to a confirm box, a form, a tip or an error notification, fills in show parameters
 * for a form or list, shows operation failures, and opens print previews. Methods that take a view
 * act on it directly and return a success result with no data. showForm and the static
 * printPreview only build parameters and leave showing them to the caller.
 */
package kd.swc.hcss.business.handle.action;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.bos.url.UrlService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCShowFormServiceHelper;

public class FormHandle implements IViewHandle{

    @Override
    public BaseResult<?> showSecondConfirm(IFormView view, String title, ConfirmCallBackListener confirmCallBacks, String customValue) {
        // A null customValue is sent as an empty string. The message detail, confirm type and
        // button names are left null, so the box uses the platform's default buttons.
        view.showConfirm(title, null, MessageBoxOptions.OKCancel, null, confirmCallBacks, null,
                customValue == null ? "" : customValue);
        return BaseResult.success(null);
    }

    /**
     * 处理操作的返回结果，
     * @param view 当前视图
     * @param baseResult 基础返回结果
     * @param confirmCallBacks 二次确认回调监听器
     * @return BaseResult<?>
     */
    public BaseResult<?> dealOperationResult(IFormView view, BaseResult<?> baseResult, ConfirmCallBackListener confirmCallBacks) {
        // Successful results show nothing. Failed ones are checked in a fixed order: tip, then
        // form, then error tip, then a plain error. The result returned is a success either way,
        // so callers learn nothing from it.
        if (!baseResult.isSuccess()) {
            String message = baseResult.getMessage();
            if (baseResult.isTip()) {
                showSecondConfirm(view, message, confirmCallBacks, null);
            } else if(baseResult.isForm()) {
                // The form branch needs getData() to hold a FormShowParameter; any other data type
                // fails this cast.
                view.showForm((FormShowParameter) baseResult.getData());
            } else if(baseResult.isErrorTip()) {
                view.showTipNotification(message);
            } else {
                view.showErrorNotification(message);
            }
        }
        return BaseResult.success(null);
    }

    /**
     * 存在未保存更改时，退出前的二次确认弹窗
     * @param view 当前视图
     * @param confirmCallBacks 二次确认回调监听器
     * @return BaseResult<?>
     */
    public BaseResult<?> showOperationResultConfirm(IFormView view, ConfirmCallBackListener confirmCallBacks) {
        // Maps button result values to captions, so Cancel is labelled for returning to editing
        // and Yes for exiting without saving.
        Map<Integer, String> btnNameMaps = new HashMap(2);
        btnNameMaps.put(MessageBoxResult.Cancel.getValue(), ResManager.loadKDString("返回编辑", "FormHandle_0", "swc-hcss-business", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue(), ResManager.loadKDString("直接退出", "FormHandle_1", "swc-hcss-business", new Object[0]));
        String msg = ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？\r\n若不保存，将丢失这些更改。", "FormHandle_2", "swc-hcss-business", new Object[0]);
        // The regex matches a literal backslash-r-backslash-n text in the loaded resource and
        // turns it into a real CR LF, so an escaped line break still shows as one. A blank message
        // is passed on unchanged.
        msg = StringUtils.isNotBlank(msg) ? msg.replaceAll("\\\\r\\\\n", "\r\n") : msg;
        // The model's change description becomes the detail text, showing the user what would be
        // lost.
        view.showConfirm(msg, view.getModel().getChangeDesc(), MessageBoxOptions.OKCancel, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
        return BaseResult.success(null);
    }

    /**
     * 展示form
     *
     * @param parameter
     * @param formId
     * @param showType
     * @param closeCallBack
     * @param customParam
     * @return
     */
    @Override
    public BaseResult<FormShowParameter> showForm(FormShowParameter parameter, String formId, ShowType showType, CloseCallBack closeCallBack, Map<String, Object> customParam) {
        // 列表格式
        if (parameter instanceof ListShowParameter) {
            // For list parameters, the requested formId becomes the bill form, and the form id
            // itself is set to the platform list form. The mobile check is nested because the
            // mobile parameter is a kind of list parameter.
            ListShowParameter listShowParameter = (ListShowParameter) parameter;
            listShowParameter.setBillFormId(formId);
            if (parameter instanceof MobileListShowParameter) {
                listShowParameter.setFormId("bos_moblist");
            } else {
                listShowParameter.setFormId("bos_list");
            }
        } else {
            parameter.setFormId(formId);
        }
        // The passed parameter is changed in place and returned as the result data; nothing is
        // shown here.
        parameter.getOpenStyle().setShowType(showType);
        parameter.setCloseCallBack(closeCallBack);
        parameter.setCustomParams(customParam);
        return BaseResult.success(parameter);
    }

    @Override
    public BaseResult<?> showOperationResultForm(IFormView view, ErrorLevel level, String operateName, String title, List<String> failList) {
        // Exactly one failure becomes a notification: a tip for Warning, an error for any other
        // level. An empty list or two or more failures open the result form built by the helper.
        if (failList.size() == 1) {
            if (ErrorLevel.Warning == level) {
                view.showTipNotification(failList.get(0));
            } else {
                view.showErrorNotification(failList.get(0));
            }
        } else {
            FormShowParameter parameters = SWCShowFormServiceHelper.getOperationResultParameter(operateName, title, failList);
            view.showForm(parameters);
        }
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> invokeOtherViewOperation(IFormView curView, IFormView otherView, String operateName) {
        // With no other view there is nothing to invoke, so the call is a no-op success.
        if (otherView == null) {
            return BaseResult.success(null);
        }
        otherView.invokeOperation(operateName);
        // The operation runs first, then the other view is handed to the current view's
        // sendFormAction, so what it sends already reflects the operation.
        curView.sendFormAction(otherView);
        return BaseResult.success(null);
    }

    public void printPreview(IFormView curView, String taskId, List<PrtTaskResult.Attach> attachList) {
        List<FormShowParameter> paras = printPreview(taskId, attachList);
        // A null attachment list yields no parameters and nothing is shown; otherwise each built
        // form is shown in list order.
        if (paras == null) {
            return;
        }
        for(FormShowParameter para : paras) {
            curView.showForm(para);
        }
    }

    public static List<FormShowParameter> printPreview(String taskId, List<PrtTaskResult.Attach> attachList) {
        // Returns null, not an empty list, when there are no attachments, so callers must check
        // for null.
        if (attachList == null) {
            return null;
        }
        List<FormShowParameter> paras = Lists.newArrayListWithExpectedSize(10);
        // Up to three attachments each open a preview in a new main tab, so two attachments give
        // two tabs. Four or more give one modal print result view keyed by the task id. An empty
        // list returns an empty list.
        if (attachList.size() <= 3) {
            for(PrtTaskResult.Attach attach : attachList) {
                // The two %s markers in the download path are filled with the task id and the
                // attachment id by the format call below.
                String downloadUrl = UrlService.getDomainContextUrl() + "/api/print/download.do?taskId=%s&attachId=%s";
                downloadUrl = String.format(downloadUrl, taskId, attach.getAttachId());
                FormShowParameter para = new FormShowParameter();
                para.setFormId("bos_printpreview");
                // 在新tab页签显示
                para.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                Map<String, String> reservedSpace = new HashMap<>(16);
                // 该参数用于将iframe窗口填满当前页面
                reservedSpace.put("reservedSpace", "true");
                para.getOpenStyle().setCustParam(reservedSpace);
                // 预览的url
                para.setCustomParam("src", downloadUrl);
                paras.add(para);
            }
            return paras;
        }
        // 打印结果页面
        FormShowParameter para = new FormShowParameter();
        para.setCaption(ResManager.loadKDString("打印结果", "PrintDataProgressFormPlugin_0", "bos-noteprint", new Object[0]));
        para.setFormId("bos_print_resultview");
        para.getOpenStyle().setShowType(ShowType.Modal);
        para.setCustomParam("taskId", taskId);
        paras.add(para);
        return paras;
    }
}
