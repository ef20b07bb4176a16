/*
 * Hands the base DAO the hcss_agentincomeproofbill entity name, so every inherited query and save
 * acts on that entity.
 */
package kd.swc.hcss.business.dao.income;

import kd.swc.hcss.business.dao.BaseHcssDao;
import kd.swc.hcss.business.util.HcssDaoEntity;

/**
 * 代开收入证明申请单dao
 */
@HcssDaoEntity
public class AgentIncomeProofBillDao extends BaseHcssDao {
    /**
     * 构造函数
     */
    public AgentIncomeProofBillDao() {
        super("hcss_agentincomeproofbill");
    }

}
