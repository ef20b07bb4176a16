// Stand-in for the host HR platform's e-signing response: the contract number and, once signed, its seal info.
package kd.hr.hbp.common.model.econtract;

public class SignRespParam {

    private final String contractNo;
    private final ContractView sealInfo;

    public SignRespParam(String contractNo, ContractView sealInfo) {
        this.contractNo = contractNo;
        this.sealInfo = sealInfo;
    }

    public String getContractNo() {
        return contractNo;
    }

    public ContractView getSealInfo() {
        return sealInfo;
    }
}
