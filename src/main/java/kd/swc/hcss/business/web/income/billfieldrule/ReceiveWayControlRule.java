/*
 * Sets the receive way field and its mailing controls from the issue type and the income
 * template's receive way list. An issuetype change shows and requires the field only for paper
 * ("0") and picks a default. That default is the RECEIVEWAY_SITE record when the template uploads
 * by default but disallows paper, and otherwise the template's first receive way. A receiveway
 * change toggles the mailing fields, prefilled with the person's name and phone when the chosen
 * way is RECEIVEWAY_MAIL, and shows the matched entry's receivewaydesc hint. Both constants are
 * inherited through IBaseFieldControlRule's parent interface.
 */
package kd.swc.hcss.business.web.income.billfieldrule;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.business.util.DynamicTransformUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 领取方式接受信息
 */
public class ReceiveWayControlRule implements IBaseFieldControlRule{

    private IncomeProofTplService incomeProofTplService = DomainFactory.getInstance(IncomeProofTplService.class);

    @Override
    public void rule(IncomeBillControlDTO fieldControl, IncomeBillControlDTO changeFieldControl, DynamicObject billData) {
        String fieldKey = changeFieldControl.getFieldKey();
        // 开出方式
        if ("issuetype".equals(fieldKey)) {
            String issueType = (String)changeFieldControl.getValue();
            // 开出方式选择纸质版，可编辑领取方式
            Boolean isPage = "0".equals(issueType);
            // Any issue type other than "0", including null, hides the field, makes it optional
            // and clears its value below.
            fieldControl.setVisible(isPage);
            fieldControl.setMust(isPage);
            if (isPage) {
                DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
                // 是否上传了标准模版
                boolean isUpload = incomeTpl.getBoolean("isuploadtpl");
                // 开出方式
                Map<String, Boolean> issueTypeMap = incomeProofTplService.getIssueTypeMap(incomeTpl);
                // 默认上传标准模版，且不支持纸质版，则领取方式为公司内部领取
                if (isUpload && !issueTypeMap.get("ispageissue")) {
                    // Loads the hcss_receiveway record by the RECEIVEWAY_SITE id instead of
                    // reading the template's list.
                    fieldControl.setValue(DynamicTransformUtils.getDynamicObjectById("hcss_receiveway", RECEIVEWAY_SITE));
                } else {
                    DynamicObjectCollection receiveWays = incomeProofTplService.getReceiveWays(incomeTpl);
                    // An empty list sets no value here.
                    if (!receiveWays.isEmpty()) {
                        // The first row of the template's list serves as the default.
                        DynamicObject receiveWayEntry = receiveWays.get(0);
                        fieldControl.setValue(receiveWayEntry.getDynamicObject("receiveway"));
                    }
                }
            } else {
                fieldControl.setValue(null);
            }

            return;
        }

        if ("receiveway".equals(fieldKey)) {
            DynamicObject receiveWay = (DynamicObject)changeFieldControl.getValue();
            // A cleared receive way becomes 0L, so the equals check below still runs on a non-null
            // Long.
            Long receiveId = receiveWay != null ? receiveWay.getLong("id") : 0L;
            Boolean isMail = receiveId.equals(RECEIVEWAY_MAIL);

            // Every mailing control gets the same isMail flag in its last two arguments. Recipient
            // and phone are prefilled from the bill only for mail, and the address is always reset
            // to an empty string.
            fieldControl.addAssociatedControls(new IncomeBillControlDTO("mailinginfo", null, null, isMail, isMail));

            fieldControl.addAssociatedControls(new IncomeBillControlDTO("recipient", isMail ? billData.getString("person.name") : null, null, isMail, isMail));
            fieldControl.addAssociatedControls(new IncomeBillControlDTO("recipientphone", isMail ? billData.getString("percontact.phone") : null, null, isMail, isMail));
            fieldControl.addAssociatedControls(new IncomeBillControlDTO("recipientaddress", "", null, isMail, isMail));
            // Whether the bill is paper is read here from its stored issuetype, not from the
            // change value.
            String issueType = billData.getString("issuetype");
            Boolean isPage = "0".equals(issueType);
            // 领取方式 纸质版必填项
            fieldControl.setVisible(isPage);
            // Enablement comes from the template's receive way count: with one or fewer configured
            // ways the field is locked, since there is nothing else to pick.
            fieldControl.setMust(isPage);

            // 领取方式提示
            String desc =  null;
            // 证明模版-模版设置的领取方式
            DynamicObjectCollection receiveWays = incomeProofTplService.getReceiveWays(billData.getDynamicObject("incometpl"));
            // 可用领取方式 大于[1]个 则可以点击
            fieldControl.setEnable(receiveWays.size() > 1);

            // 申请单上的领取方式
            DynamicObject receiveWayEntry = incomeProofTplService.getMatchEntryByReceiveWay(receiveId, billData.getDynamicObject("incometpl"));
            // The description comes from the template entry for the chosen id. With no match, desc
            // stays null, which hides both receivetips and issueinfotipsflex.
            if (receiveWayEntry != null) {
                desc = receiveWayEntry.getString("receivewaydesc");
            }

            fieldControl.addAssociatedControls(new IncomeBillControlDTO("receivetips", desc, null, SWCStringUtils.isNotEmpty(desc)));
            // 接收信息提示
            fieldControl.addAssociatedControls(new IncomeBillControlDTO("issueinfotipsflex", desc, null, SWCStringUtils.isNotEmpty(desc)));
        }
    }
}
