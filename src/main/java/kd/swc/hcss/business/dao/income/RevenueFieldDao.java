/*
 * Reads revenue field records from the hcss_revenuefield entity and returns them as a map from id
 * to name.
 */
package kd.swc.hcss.business.dao.income;

import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.dao.BaseHcssDao;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.business.util.HcssDaoEntity;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 收入证明字段
 */
@HcssDaoEntity
public class RevenueFieldDao extends BaseHcssDao{

    /**
     * 构造函数
     */
    public RevenueFieldDao() {
        super("hcss_revenuefield");
    }


    /**
     * Revenue field names by id, ordered by number.
     */
    public Map<String, String> queryRevenueFieldNameMap(QFilter[] qFilters){
        IDataHandle queryHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // Compared with the five-argument call in IncomeProofHandleDao, this call passes the
        // number field as an extra argument before the key and value fields.
        return queryHandle.queryStringMap(
                getEntityName(),"id,name",qFilters,"number", "id", "name").getData();
    }

}
