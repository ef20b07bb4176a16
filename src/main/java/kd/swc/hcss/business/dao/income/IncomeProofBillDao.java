package kd.swc.hcss.business.dao.income;

import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.dao.BaseHcssDao;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.business.util.HcssDaoEntity;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 收入证明申请单dao
 */
@HcssDaoEntity
public class IncomeProofBillDao extends BaseHcssDao {
    /**
     * 构造函数
     */
    public IncomeProofBillDao() {
        super("hcss_incomeproofbill");
    }


    /**
     * 判断是否存在申请单
     */
    public boolean existIncomeProofBill(QFilter[] filters) {
        // The plain DATAHANDLE handler is used, so no person or activity specific filtering is
        // applied.
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // Assumes isExist always wraps a Boolean; a null payload would throw on unboxing.
        return dataHandle.isExist(this.getEntityName(), filters).getData();
    }
}
