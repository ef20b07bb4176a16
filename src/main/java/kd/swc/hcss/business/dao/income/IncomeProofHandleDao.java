/*
 * Queries the hcss_incomeproofhandle entity through the general data handle from the base DAO. One
 * method counts the records that match the filters. The other maps each entry row's revenue field
 * number to its check value.
 */
package kd.swc.hcss.business.dao.income;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.dao.BaseHcssDao;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.business.util.HcssDaoEntity;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 证明信处理
 */
@HcssDaoEntity
public class IncomeProofHandleDao extends BaseHcssDao {
    /**
     * 构造函数
     */
    public IncomeProofHandleDao() {
        super("hcss_incomeproofhandle");
    }


    /**
     * 根据过滤条件获取证明信处理记录数量
     * @param qFilters 过滤条件
     */
    public int queryIncomeProofHandleNum(QFilter[] qFilters) {
        // A fresh DATAHANDLE handler is fetched on each call, and getEntityName() limits the
        // filters to hcss_incomeproofhandle.
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // Assumes count wraps an Integer; a null payload would throw on unboxing.
        return dataHandle.count(this.getEntityName(), qFilters).getData();
    }

    /**
     *
     * 返回字段Map<Field, checkValue>
     * @param qFilters 过滤条件
     */
    public Map<String, String> queryRevenueFieldValueMap(QFilter[] qFilters) {
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // The same two entry columns are selected and then named as the key and value fields, so
        // each revenue field number is paired with its check value.
        return dataHandle.queryStringMap(this.getEntityName(),
                "entryentity.revenuefield.number,entryentity.checkvalue", qFilters, "entryentity.revenuefield.number", "entryentity.checkvalue").getData();
    }

}
