package kd.hr.hbp.common.model.econtract;

public class SignRespParam {
}
