/*
 * When the print template field changes, derives the electronic template value. It looks up the
 * income template's entry matching the bill's apply reason and the chosen print template id, and
 * copies that entry's econtpl. It clears the value when there is no print template or no matching
 * entry.
 */
package kd.swc.hcss.business.web.income.billfieldrule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.service.income.IncomeProofTplService;

/**
 * 电子模版控制
 */
public class EconTplControlRule implements IBaseFieldControlRule{

    private IncomeProofTplService incomeProofTplService = DomainFactory.getInstance(IncomeProofTplService.class);

    @Override
    public void rule(IncomeBillControlDTO fieldControl, IncomeBillControlDTO changeFieldControl, DynamicObject billData) {
        String fieldKey = changeFieldControl.getFieldKey();
        // Changes to any other field leave fieldControl untouched.
        if ("printtpl".equals(fieldKey)) {
            DynamicObject econTpl = null;
            DynamicObject printTpl = (DynamicObject) changeFieldControl.getValue();
            if (printTpl != null) {
                String printTplId = printTpl.getString("id");

                Long reasonId = billData.getLong("applyreason.id");
                DynamicObject incomeTpl = billData.getDynamicObject("incometpl");

                DynamicObject reasonEntry = incomeProofTplService.getMatchEntryByReasonAndPrintTpl(incomeTpl, reasonId, printTplId);
                if (reasonEntry != null) {
                    econTpl = reasonEntry.getDynamicObject("econtpl");
                }
            }
            // This line runs even when printTpl is null, so clearing the print template also
            // clears the electronic template.
            fieldControl.setValue(econTpl);
        }
    }

}
