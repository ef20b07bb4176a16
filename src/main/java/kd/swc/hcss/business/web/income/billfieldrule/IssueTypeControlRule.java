/*
 * Decides the issue type for the issuetype field ("0" paper, "1" electronic, per the code's own
 * comments) and toggles the issuetypeflex and issuenum controls. Changes to isuploadtpl (only when
 * checked), econtpl and issuetype all run getIncomeBillIssueType. That helper walks a fixed order:
 * the bill's upload flag, a missing print template, a missing electronic template, then the income
 * template's allowed issue types. setFieldControlPage holds the forced-paper state used by the
 * first and third steps.
 */
package kd.swc.hcss.business.web.income.billfieldrule;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 收入证明字段控制规则-开出方式
 */
public class IssueTypeControlRule implements IBaseFieldControlRule{

    private IncomeProofTplService incomeProofTplService = DomainFactory.getInstance(IncomeProofTplService.class);

    @Override
    public void rule(IncomeBillControlDTO fieldControl, IncomeBillControlDTO changeFieldControl, DynamicObject billData) {
        String fieldKey = changeFieldControl.getFieldKey();

        // 上传标准模版
        if ("isuploadtpl".equals(fieldKey)) {
            Boolean isUpload = (Boolean)changeFieldControl.getValue();
            isUpload = isUpload == null ? Boolean.FALSE : isUpload;
            // An unchecked box falls through, and since no later key matches isuploadtpl,
            // fieldControl is left unchanged.
            if (isUpload) {
                // 开出方式
                getIncomeBillIssueType(fieldControl, billData);
                // 动态是否可见
                fieldControl.addAssociatedControls(new IncomeBillControlDTO("issuetypeflex", null, null, fieldControl.getValue() != null));
                return;
            }

        }
        // 电子签名模版
        if ("econtpl".equals(fieldKey)) {
            // 开出方式
            getIncomeBillIssueType(fieldControl, billData);
            // 动态是否可见
            fieldControl.addAssociatedControls(new IncomeBillControlDTO("issuetypeflex", null, null, fieldControl.getValue() != null));
            return;
        }

        // 开出方式
        if ("issuetype".equals(fieldKey)) {
            // 开出方式
            getIncomeBillIssueType(fieldControl, billData);
            // issuenum is shown, with value 1, only when the resolved type is paper "0"; if the
            // helper set no value, it is hidden.
            Boolean isVisible = "0".equals(fieldControl.getValue());
            // 动态是否可见
            fieldControl.addAssociatedControls(new IncomeBillControlDTO("issuenum", 1, null, isVisible));
        }
    }

    /**
     * 获取模版默认开出方式
     * @param fieldControl
     * @param incomeBill
     */
    private void getIncomeBillIssueType(IncomeBillControlDTO fieldControl, DynamicObject incomeBill) {
        // 是否上传了标准模版
        boolean isUpload = incomeBill.getBoolean("isuploadtpl");
        // 上传标准模版
        if (isUpload) {
            // An uploaded standard template forces paper regardless of the income template's issue
            // settings.
            setFieldControlPage(fieldControl);
            return;
        }

        // 打印模版
        if (incomeBill.getDynamicObject("printtpl") == null) {
            // Without a print template the field is required but locked, and no value is set here.
            fieldControl.setMust(Boolean.TRUE);
            fieldControl.setEnable(Boolean.FALSE);
            return;
        }

        // 电子签章模版是否关联
        if (incomeBill.getDynamicObject("econtpl") == null) {
            // With no electronic template linked, only paper remains, so paper is forced.
            setFieldControlPage(fieldControl);
            return;
        }

        // 证明模版
        DynamicObject incomeTpl = incomeBill.getDynamicObject("incometpl");
        // 开出方式
        Map<String, Boolean> issueTypeMap = incomeProofTplService.getIssueTypeMap(incomeTpl);
        // Keys missing from the map count as not allowed.
        Boolean isElec = issueTypeMap.getOrDefault("iselecissue", Boolean.FALSE);
        Boolean isPage = issueTypeMap.getOrDefault("ispageissue", Boolean.FALSE);
        String value = "";
        if (isPage){// 如果支持纸质版
            // Example: both types are allowed and the bill holds "1", so the value stays "1" and
            // the field is enabled; an empty bill value gives "0".
            String issueType = incomeBill.getString("issuetype");
            if (SWCStringUtils.isEmpty(issueType) || "0".equals(issueType)) {// 未选择或选择了纸质版
                value = "0";
            } else {// 选择了电子版
                value = "1";
            }
            fieldControl.setValue(value);
            fieldControl.setVisible(Boolean.TRUE);
            fieldControl.setMust(Boolean.TRUE);
            fieldControl.setEnable(isElec);// 根据开出方式勾选情况设置是否可点击
        } else if (isElec){// 如果不支持纸质版，并且勾选了电子版，默认选中为电子版
            value = "1";
            fieldControl.setValue(value);
            fieldControl.setVisible(Boolean.TRUE);
            fieldControl.setMust(Boolean.TRUE);
            fieldControl.setEnable(Boolean.FALSE);
        }
    }

    /**
     * 默认纸质版
     * @param fieldControl
     */
    private void setFieldControlPage(IncomeBillControlDTO fieldControl) {
        // 开出方式默认纸质，不可编辑
        String value = "0";
        fieldControl.setValue(value);
        fieldControl.setVisible(Boolean.TRUE);
        fieldControl.setMust(Boolean.TRUE);
        fieldControl.setEnable(Boolean.FALSE);
    }


}
