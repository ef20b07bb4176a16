/*
 * Forwards each electronic-signing request to the remote IHRCSEContractService in the hrcs
 * application and maps the reply onto a BaseResult. All three methods follow one pattern. A
 * non-null SignRespParam is logged by its contract number and returned as success. An exception is
 * logged and turned into a failure carrying its message. A null reply falls through to a failure
 * with a null message.
 */
package kd.swc.hcss.business.mservice.econtract.impl;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.model.econtract.SignReqParam;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.swc.hcss.business.mservice.econtract.IEcontractService;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

public class EcontractServiceImpl implements IEcontractService, IncomeProofCommon {
    /**
     * Declared with IncomeProofBillService as the logger class, so this class's entries are
     * recorded under that category.
     */
    private static final Log LOGGER   = LogFactory.getLog(IncomeProofBillService.class);

    @Override
    public BaseResult<SignRespParam> toSign(SignReqParam signReqParam) {
        try {
            // Only the request object is sent; the contract number carried by the reply is what
            // gets logged.
            SignRespParam data = (SignRespParam) SWCMServiceUtils.invokeHRMPService("hrcs", "IHRCSEContractService", "toSign", new Object[]{signReqParam});
            if (data != null) {
                LOGGER.info("Econtract toSign result : {}", data.getContractNo());
                return BaseResult.success(data);
            }
        } catch (Exception exception) {
            LOGGER.info("Econtract  toSign error : {}", exception.getMessage());
            // Any Exception from the remote call or from the cast is caught here, so no Exception
            // reaches the caller, which gets only the message text.
            return BaseResult.fail(exception.getMessage());
        }
        // Reached only when the remote reply was null.
        return BaseResult.fail(null);
    }



    @Override
    public BaseResult<SignRespParam> signNew(SignReqParam signReqParam, String contractNo) {
        try {
            // Works like toSign, with the contract number passed as the second remote argument.
            SignRespParam data = (SignRespParam) SWCMServiceUtils.invokeHRMPService("hrcs", "IHRCSEContractService", "signNew", new Object[]{signReqParam, contractNo});
            if (data != null) {
                LOGGER.info("Econtract signNew result : {}", data.getContractNo());
                return BaseResult.success(data);
            }
        } catch (Exception exception) {
            LOGGER.info("Econtract signNew error : {}", exception.getMessage());
            // The exception message may itself be null, so a failure with a null message does not
            // by itself show that the reply was null.
            return BaseResult.fail(exception.getMessage());
        }
        return BaseResult.fail(null);
    }

    @Override
    public BaseResult<SignRespParam> getPrevAndDownNew(SignReqParam signReqParam, String contractNo) {
        try {
            // Follows the same pattern again; the remote method name is the only difference from
            // signNew.
            SignRespParam data = (SignRespParam) SWCMServiceUtils.invokeHRMPService("hrcs", "IHRCSEContractService", "getPrevAndDownNew", new Object[]{signReqParam, contractNo});
            if (data != null) {
                LOGGER.info("Econtract getPrevAndDownNew result : {}", data.getContractNo());
                return BaseResult.success(data);
            }
        } catch (Exception exception) {
            LOGGER.info("Econtract getPrevAndDownNew error : {}", exception.getMessage());
            return BaseResult.fail(exception.getMessage());
        }
        return BaseResult.fail(null);
    }
}
