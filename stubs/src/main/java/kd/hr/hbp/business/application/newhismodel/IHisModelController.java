// Stand-in for the host platform's history-model controller interface: enabling or disabling business objects' versions.
package kd.hr.hbp.business.application.newhismodel;

import kd.hr.hbp.business.domain.model.newhismodel.enable.HisEnableParamBo;

public interface IHisModelController {

    void disableOrEnableBo(HisEnableParamBo param);
}
