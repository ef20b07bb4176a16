// Stand-in for the host platform's history-model enable/disable parameter: which boids, and whether to disable them.
package kd.hr.hbp.business.domain.model.newhismodel.enable;

import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;

public class HisEnableParamBo {

    private HisBaseBo hisBaseBo;
    private boolean disabled;

    public HisBaseBo getHisBaseBo() {
        return hisBaseBo;
    }

    public void setHisBaseBo(HisBaseBo hisBaseBo) {
        this.hisBaseBo = hisBaseBo;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
