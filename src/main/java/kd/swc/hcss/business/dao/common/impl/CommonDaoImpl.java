/*
 * Implements the shared lookups by querying platform entities through the DATAHANDLE handler:
 * bd_currency for a currency, bos_user for a user name and bos_manageprinttpl for a form's print
 * templates.
 */
package kd.swc.hcss.business.dao.common.impl;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.dao.common.ICommonDao;
import kd.swc.hcss.business.util.HcssDaoEntity;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 公共操作类
 *
 */
@HcssDaoEntity
public class CommonDaoImpl implements ICommonDao {

    @Override
    public DynamicObject getCurrency(Long currencyId) {
        QFilter filter = new QFilter("id", "=", currencyId);
        // Only these four fields are loaded, so callers can read nothing else from the returned
        // object.
        String selectProperties = "id,name,sign,amtprecision";
        return getDataHandle(HandleTypeEnum.DATAHANDLE)
            .queryOriginalOne("bd_currency", selectProperties, new QFilter[] {filter}).getData();
    }

    @Override
    public String getUserName(Long userId) {
        QFilter filter = new QFilter("id", "=", userId);
        DynamicObject user = getDataHandle(HandleTypeEnum.DATAHANDLE)
            .queryOriginalOne("bos_user", "name", new QFilter[] {filter}).getData();
        // Reads the only field selected in the query above.
        return user.getString("name");
    }

    @Override
    public List<String> getPrintTplIdsByManagePrintTpl(String formId) {
        QFilter filter = new QFilter("billformid", "=", formId);
        // Both filters apply together: the form id match plus the ENABLE_FILTER constant inherited
        // through ICommonDao from HcssCommon.
        BaseResult<DynamicObjectCollection> managePrintTplCol = getDataHandle(HandleTypeEnum.DATAHANDLE)
                .queryCol("bos_manageprinttpl", "printtplid.id", new QFilter[] {filter, ENABLE_FILTER}, "");
        // Yields one id string per matching row, in query order, with duplicates kept.
        return managePrintTplCol.getData().stream()
                .map(data -> data.getString("printtplid.id"))
                .collect(Collectors.toList());
    }
}
