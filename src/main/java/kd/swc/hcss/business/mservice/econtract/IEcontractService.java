/*
 * Contract for electronic signing calls, obtained through the service factory under the simple
 * name IEcontractService.
 */
package kd.swc.hcss.business.mservice.econtract;

import kd.hr.hbp.common.model.econtract.SignReqParam;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.util.BaseResult;

public interface IEcontractService{

    static IEcontractService getInstance() {
        return ServiceFactory.getService(IEcontractService.class);
    }

    /**
     * 电子签章
     */
    BaseResult<SignRespParam> toSign(SignReqParam signReqParam);

    /**
     * Unlike toSign, both signNew and getPrevAndDownNew take the contract number alongside the
     * signing request.
     */
    BaseResult<SignRespParam> signNew(SignReqParam signReqParam, String contractNo);

    BaseResult<SignRespParam> getPrevAndDownNew(SignReqParam signReqParam, String contractNo);

}
