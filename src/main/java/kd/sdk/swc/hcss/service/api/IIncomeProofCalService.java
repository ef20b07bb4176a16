package kd.sdk.swc.hcss.service.api;

import java.util.Map;

import kd.sdk.swc.hcss.common.dto.income.RevenueCalResultColDTO;

/**
 * Implemented by a customer's class that calculates a revenue field; the field's plug path names
 * the class.
 */
public interface IIncomeProofCalService {

    /**
     * @param param the revenue field's values and the bill's (employee, billId, exratedate)
     * @return the results, or the errors
     */
    RevenueCalResultColDTO calIncomeProof(Map<String, Object> param);
}
