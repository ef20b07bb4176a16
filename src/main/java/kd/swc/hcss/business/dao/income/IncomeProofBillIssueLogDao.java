/*
 * Hands the base DAO the hcss_issueprooflog entity name and adds nothing beyond the inherited
 * operations.
 */
package kd.swc.hcss.business.dao.income;

import kd.swc.hcss.business.dao.BaseHcssDao;
import kd.swc.hcss.business.util.HcssDaoEntity;

/**
 * 收入证明开具记录
 */
@HcssDaoEntity
public class IncomeProofBillIssueLogDao extends BaseHcssDao {

    /**
     * 构造函数
     */
    public IncomeProofBillIssueLogDao() {
        super("hcss_issueprooflog");
    }

}
