/*
 * Sets how the legal-entity field behaves on the bill form: when the changed field is "lawentity",
 * the field is editable only while deal status is "A" and required only when issue type is "1".
 */
package kd.swc.hcss.business.web.income.billfieldrule.deal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.web.income.billfieldrule.IBaseFieldControlRule;

/**
 * 法人主体字段的界面控制规则
 */
public class LawEntityControlRule implements IBaseFieldControlRule {

    @Override
    public void rule(IncomeBillControlDTO fieldControl, IncomeBillControlDTO changeFieldControl, DynamicObject billData) {
        String fieldKey = changeFieldControl.getFieldKey();
        // Any other changed field returns before fieldControl is touched, so this rule affects
        // only lawentity.
        if (!"lawentity".equals(fieldKey)) { return; }
        String dealStatus = billData.getString("dealstatus");
        String issueType = billData.getString("issuetype");
        // 办理状态为A时才可编辑
        fieldControl.setEnable("A".equals(dealStatus));
        // 是否必录，发放才必录
        fieldControl.setMust("1".equals(issueType));
    }

}
