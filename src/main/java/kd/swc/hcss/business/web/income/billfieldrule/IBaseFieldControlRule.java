/*
 * A rule takes the changed field's DTO and the current bill data, and writes the resulting state
 * for its own field into fieldControl.
 */
package kd.swc.hcss.business.web.income.billfieldrule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.common.common.IncomeProofCommon;

/**
 * 收入证明字段控制规则
 */
public interface IBaseFieldControlRule extends IncomeProofCommon {

    void rule(IncomeBillControlDTO fieldControl, IncomeBillControlDTO changeFieldControl, DynamicObject billData);
}
