/*
 * Controls the printtpl field together with its panel, hints and vector preview. An apply reason
 * change picks the default print template from the income template entry matching that reason. If
 * the bill uploads a standard template instead, the field is hidden and cleared. An isuploadtpl
 * change hides the field when checked and otherwise restores the reason's default; a printtpl
 * change shows the matched entry's tpldesc hint. All entry lookups go through getReasonEntry,
 * which reads applyreason.id and incometpl from the bill.
 */
package kd.swc.hcss.business.web.income.billfieldrule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 打印模版控制规则
 *
 */
public class PrintTplControlRule implements IBaseFieldControlRule{

    private IncomeProofTplService incomeProofTplService = DomainFactory.getInstance(IncomeProofTplService.class);

    @Override
    public void rule(IncomeBillControlDTO fieldControl, IncomeBillControlDTO changeFieldControl, DynamicObject billData) {

        String fieldKey = changeFieldControl.getFieldKey();
        // 申请事由
        if ("applyreason".equals(fieldKey)) {
            DynamicObject applyReason = (DynamicObject)changeFieldControl.getValue();
            if (applyReason == null) {
                return;
            }
            // The bill's own checkbox takes precedence: once it is checked, no print template is
            // looked up.
            boolean isBillUpload = billData.getBoolean("isuploadtpl");
            if (isBillUpload) {
                fieldControl.setValue(null);
                fieldControl.setVisible(Boolean.FALSE);
                fieldControl.addAssociatedControls(new IncomeBillControlDTO("printtplflex", null, null, Boolean.FALSE));
                return;
            }
            // 按申请事由匹配默认打印模版
            DynamicObject printDy = null;
            // A null print id makes the lookup run with no print template id, matching on reason
            // and income template.
            DynamicObject reasonEntry = getReasonEntry(null, billData);
            boolean isHasEntry = reasonEntry != null;

            DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
            // A bill with no income template yet counts as not uploading.
            boolean isUpload = incomeTpl != null && incomeTpl.getBoolean("isuploadtpl");

            // 有取打印模版
            if (isHasEntry) {
                printDy = reasonEntry.getDynamicObject("printtpl");
            }
            // Example: the template uploads by default but the reason entry has no print template,
            // giving false, so the field and printtplflex are hidden and not required. A template
            // that does not upload by default always shows the field, even with a null value.
            Boolean isVisible = isUpload ? printDy != null : true;

            // 打印模版
            fieldControl.setValue(printDy);
            fieldControl.setMust(isVisible);
            fieldControl.setVisible(isVisible);
            fieldControl.addAssociatedControls(new IncomeBillControlDTO("printtplflex", null, null, isVisible));
            return;
        }

        // 上传标准模版
        if ("isuploadtpl".equals(fieldKey)) {
            Boolean isUploadTpl = (Boolean)changeFieldControl.getValue();
            // A null checkbox value is read as unchecked so the negations below can unbox it.
            isUploadTpl = isUploadTpl == null ? Boolean.FALSE : isUploadTpl;
            // 上传标准模版，打印模版不可见
            fieldControl.setVisible(!isUploadTpl);
            fieldControl.setMust(!isUploadTpl);
            // 打印模版是否需要取默认
            if (isUploadTpl) {
                // The value is cleared so no print template remains on the bill while the field is
                // hidden.
                fieldControl.setValue(null);
            } else {
                DynamicObject printDy = null;
                // Unchecking re-derives the default from the current reason and overwrites any
                // earlier manual choice.
                DynamicObject reasonEntry = getReasonEntry(null, billData);
                if (reasonEntry != null) {
                    printDy = reasonEntry.getDynamicObject("printtpl");
                }
                fieldControl.setValue(printDy);
            }
            return;
        }

        // 打印模版
        if ("printtpl".equals(fieldKey)) {
            DynamicObject printDy = (DynamicObject)changeFieldControl.getValue();
            String tplDesc = "";
            if (printDy != null) {
                // The lookup uses both the reason and the chosen print template id, so tpldesc
                // comes from the entry matching that pair.
                DynamicObject reasonEntry = getReasonEntry(printDy.getString("id"), billData);

                boolean isHasEntry = reasonEntry != null;
                // 有取打印模版
                if (isHasEntry) {
                    tplDesc = reasonEntry.getString("tpldesc");
                }
            }
            // Visibility reads the bill's stored checkbox, not a value carried by the change.
            boolean isUploadTpl = billData.getBoolean("isuploadtpl");
            // 上传标准模版，打印模版不可见否则可见
            fieldControl.setVisible(!isUploadTpl);
            fieldControl.setMust(!isUploadTpl);
            // 未勾选上传标准模版时显示打印模版面板
            fieldControl.addAssociatedControls(new IncomeBillControlDTO("printtplflex", null, null, !isUploadTpl));
            // 查看矢量模版
            fieldControl.addAssociatedControls(new IncomeBillControlDTO("vectorprinttpl", null, null, printDy != null));
            // 提示信息
            if (!isUploadTpl) {
                // Hint controls are pushed only while the field is shown; flextips is visible only
                // for a non-empty description.
                fieldControl.addAssociatedControls(new IncomeBillControlDTO("flextips", null, null, SWCStringUtils.isNotEmpty(tplDesc)));
                fieldControl.addAssociatedControls(new IncomeBillControlDTO("labeltips", tplDesc, null, null));
            }

        }
    }

    /**
     * 获取事由明细
     * @param printId
     * @param billData
     * @return
     */
    private DynamicObject getReasonEntry(String printId, DynamicObject billData) {
        // 申请事由
        Long reasonId = billData.getLong("applyreason.id");
        // 证明模版
        DynamicObject incomeTpl = billData.getDynamicObject("incometpl");
        // 申请事由明细
        return incomeProofTplService.getMatchEntryByReasonAndPrintTpl(incomeTpl, reasonId, printId);
    }
}
