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
     * The key is built from "number" while only "id,name" are selected; the key and value
     * arguments to queryStringMap decide the real shape.
     */
    public Map<String, String> queryRevenueFieldNameMap(QFilter[] qFilters){
        IDataHandle queryHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        Map<String, String> fieldNameMap = (Map<String, String>)queryHandle.queryStringMap(
                getEntityName(),"id,name",qFilters,"number", "id", "name").getData();
        return fieldNameMap;
    }

}
