// Stand-in for the host platform's history-model controller: sets the enable flag of every stored version of the listed boids.
package kd.hr.hbp.business.application.impl.newhismodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.application.newhismodel.IHisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.model.newhismodel.enable.HisEnableParamBo;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class HisModelController implements IHisModelController {

    @Override
    public void disableOrEnableBo(HisEnableParamBo param) {
        HisBaseBo bo = param.getHisBaseBo();
        SWCDataServiceHelper helper = new SWCDataServiceHelper(bo.getEntityNumber());
        DynamicObject[] versions = helper.query("id,enable", new QFilter[]{new QFilter("boid", "in", bo.getBoIdList())});
        for (DynamicObject version : versions) {
            version.set("enable", param.isDisabled() ? "0" : "1");
        }
        helper.save(versions);
    }
}
