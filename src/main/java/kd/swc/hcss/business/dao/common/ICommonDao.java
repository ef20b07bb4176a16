/*
 * Declares shared lookups that are not tied to one entity: a currency by id, a user's name, and
 * the print template ids registered for a form. The default getDataHandle gives implementations
 * the handler from DataHandleFactory.
 */
package kd.swc.hcss.business.dao.common;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.business.handle.DataHandleFactory;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.business.util.HcssDaoEntity;
import kd.swc.hcss.common.common.HcssCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 公共大类
 *
 */
@HcssDaoEntity
public interface ICommonDao extends HcssCommon {

    /**
     * Resolved anew on each call, with no state kept in the interface.
     */
    default IDataHandle getDataHandle(HandleTypeEnum handleTypeEnum) {
        return DataHandleFactory.getHandle(handleTypeEnum);
    }

    /**
     * 获取币别动态对象根据币别id
     *
     * @return DynamicObject
     */
    DynamicObject getCurrency(Long currencyId);

    /**
     * 获取用户名称
     */
    String getUserName(Long userId);

    /**
     * 根据表单id获取打印模版id
     *
     * @param formId 表单id
     * @return 打印模版id
     */
    List<String> getPrintTplIdsByManagePrintTpl(String formId);
}
