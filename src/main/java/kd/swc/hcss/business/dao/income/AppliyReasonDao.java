/*
 * Hands the base DAO the hcss_appliyreason entity name and adds no queries of its own.
 */
package kd.swc.hcss.business.dao.income;

import kd.swc.hcss.business.dao.BaseHcssDao;
import kd.swc.hcss.business.util.HcssDaoEntity;

/**
 * 申请原因
 */
@HcssDaoEntity
public class AppliyReasonDao extends BaseHcssDao{

    /**
     * 构造函数
     */
    public AppliyReasonDao() {
        super("hcss_appliyreason");
    }
}
