/*
 * Hands the base DAO the hcss_receiveway entity name; all of its behaviour is inherited unchanged.
 */
package kd.swc.hcss.business.dao.income;

import kd.swc.hcss.business.dao.BaseHcssDao;
import kd.swc.hcss.business.util.HcssDaoEntity;

/**
 * 领取方式
 */
@HcssDaoEntity
public class ReceiveWayDao extends BaseHcssDao{

    /**
     * 构造函数
     */
    public ReceiveWayDao() {
        super("hcss_receiveway");
    }


}
