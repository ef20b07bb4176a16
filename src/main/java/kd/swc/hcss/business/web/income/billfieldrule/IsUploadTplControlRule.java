/*
 * Computes the state of the bill's isuploadtpl checkbox and the attachment area tied to it. On an
 * apply reason change, it sets the checkbox from the income template's upload default and from
 * whether a reason entry yields a print template. On a checkbox change, it sets visibility,
 * enablement, the template hint text and the attachment area. Both branches read the current bill
 * through billData and report results only through fieldControl and the associated controls added
 * to it.
 */
package kd.swc.hcss.business.web.income.billfieldrule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 上传标准模版控制
 */
public class IsUploadTplControlRule implements IBaseFieldControlRule{

    private IncomeProofTplService incomeProofTplService = DomainFactory.getInstance(IncomeProofTplService.class);

    @Override
    public void rule(IncomeBillControlDTO fieldControl, IncomeBillControlDTO changeFieldControl, DynamicObject billData) {

        String fieldKey = changeFieldControl.getFieldKey();

        // 申请事由
        if ("applyreason".equals(fieldKey)) {
            DynamicObject applyReason = (DynamicObject)changeFieldControl.getValue();
            // A cleared apply reason leaves fieldControl as it was.
            if (applyReason == null) {
                return;
            }
            // printId stays null for the lookup below, so that lookup is made with no print
            // template id. It is filled afterwards from the matched entry.
            String printId = null;
            DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
            // 是否默认上传标准模版; a bill with no income template yet counts as not uploading.
            boolean isUpload = incomeTpl != null && incomeTpl.getBoolean("isuploadtpl");
            // 模版默认不上传标准模版，则不可维护
            if (!isUpload) {
                fieldControl.setEnable(Boolean.FALSE);
                fieldControl.setValue(Boolean.FALSE);
                fieldControl.setVisible(Boolean.FALSE);
                return;
            }
            // 匹配收入证明模版与事由对应关系，是否取得打印模版
            Long reasonId = billData.getLong("applyreason.id");
            DynamicObject reasonEntry = incomeProofTplService.getMatchEntryByReasonAndPrintTpl(incomeTpl, reasonId, printId);
            boolean isHasEntry = reasonEntry != null;
            // 有取打印模版
            if (isHasEntry) {
                // When no entry matches, or the entry has no print template, printId stays empty.
                // The checkbox below is then forced to true and locked. A found print template
                // leaves it editable and keeps the bill's own value.
                printId =  reasonEntry.getString("printtpl.id");
            }
            // 是否上传标准模版
            boolean isUploadTpl = billData.getBoolean("isuploadtpl");
            // 上传标准模版字段值：已勾选或未取到打印模版时为是
            fieldControl.setValue(isUploadTpl || SWCStringUtils.isEmpty(printId));
            // 上传标准模版字段可编辑：有取打印模版
            fieldControl.setEnable(SWCStringUtils.isNotEmpty(printId));
            // 附件面板动态可见性
            fieldControl.addAssociatedControls(new IncomeBillControlDTO("attachmentpanel", null, null, (Boolean)fieldControl.getValue()));
        }

        // 上传标准模版
        if ("isuploadtpl".equals(fieldKey)) {
            Boolean isUploadTpl = (Boolean)changeFieldControl.getValue();
            // Treating a null checkbox value as false keeps the unboxing in the if checks below
            // from failing.
            isUploadTpl = isUploadTpl == null ? Boolean.FALSE : isUploadTpl;

            DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
            // tplDesc stays empty unless the box is checked and an income template exists; an
            // empty description hides flextips.
            String tplDesc = "";
            boolean isUpload = false;
            if (incomeTpl != null) {
                if (isUploadTpl) {
                    tplDesc = incomeTpl.getString("customtpldesc");

                    Long reasonId = billData.getLong("applyreason.id");
                    String printId = billData.getString("printtpl.id");
                    DynamicObject reasonEntry = incomeProofTplService.getMatchEntryByReasonAndPrintTpl(incomeTpl, reasonId, printId);
                    // The checkbox stays editable only while the reason and the bill's current
                    // print template still match an entry of the income template.
                    fieldControl.setEnable(reasonEntry != null);
                }
                // Visibility follows the income template's upload default, not the checkbox value;
                // with no income template the field is hidden.
                isUpload = incomeTpl.getBoolean("isuploadtpl");
            }
            // 默认上传标准模版
            fieldControl.setVisible(isUpload);
            // Hint controls are added only when the box is checked, so unchecking adds no hint
            // controls at all.
            if (isUploadTpl) {
                // 提示flex
                fieldControl.addAssociatedControls(new IncomeBillControlDTO("flextips", null, null, SWCStringUtils.isNotEmpty(tplDesc)));
                // 文本
                fieldControl.addAssociatedControls(new IncomeBillControlDTO("labeltips", tplDesc, null, null));
            }
            String billName = billData.getDataEntityType().getName();
            // The hcss_incomeproofhandle entity shows its upload area in the customtpl control;
            // every other bill entity uses attachmentpanel.
            String attachmentPanel = "hcss_incomeproofhandle".equals(billName) ? "customtpl" : "attachmentpanel";
            // 附件面板
            fieldControl.addAssociatedControls(new IncomeBillControlDTO(attachmentPanel, isUploadTpl, null, isUploadTpl));
        }


    }
}
