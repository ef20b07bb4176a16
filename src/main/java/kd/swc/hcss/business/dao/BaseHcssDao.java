/*
 * Base for entity-bound data access: a subclass fixes the entity name through the constructor.
 * Every method resolves the DATAHANDLE handler from DataHandleFactory on each call and passes that
 * name along with the caller's fields, filters and order. Query methods unwrap the handler's
 * result with getData, and the overloads without an order argument pass an empty string.
 */
package kd.swc.hcss.business.dao;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.handle.DataHandleFactory;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.common.common.HcssCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 持久层父类
 *
 */
public abstract class BaseHcssDao implements HcssCommon {

    /**
     * Set once in the constructor and never changed; every handler call targets this entity.
     */
    private String entityName;

    public BaseHcssDao(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * 获取动态数据处理器
     */
    public IDataHandle getDataHandle(HandleTypeEnum handleTypeEnum) {
        // Not cached; the factory is asked again on each data call.
        return DataHandleFactory.getHandle(handleTypeEnum);
    }

    /**
     * 新增/更新记录
     */
    public void saveOrUpdateData(DynamicObject[] dataArray) {
        // Sends the whole array to the handler in one save call for this entity.
        getDataHandle(HandleTypeEnum.DATAHANDLE).save(this.entityName, dataArray);
    }

    /**
     * 删除记录
     */
    public void deleteData(QFilter[] filters) {
        // Deletes the records of this entity that the filters select.
        getDataHandle(HandleTypeEnum.DATAHANDLE).delete(this.entityName, filters);
    }

    /**
     * 获取记录 by select fields,filters
     */
    public DynamicObject[] getSaveData(String selectFields, QFilter[] filters, String orderBys) {
        // The handler is assumed to return an array for queryArray.
        return getDataHandle(HandleTypeEnum.DATAHANDLE)
            .queryArray(this.entityName, selectFields, filters, orderBys).getData();
    }

    /**
     * 获取记录 by select fields, filters
     */
    public DynamicObject[] getSaveData(String selectFields, QFilter[] filters) {
        return this.getSaveData(selectFields, filters, "");
    }

    /**
     * 根据过滤条件查询记录（查询一条）
     */
    public DynamicObject getSaveOneData(String selectFields, QFilter[] filters) {
        // Goes through the handler's queryOne, unlike queryOneData below, which calls
        // queryOriginalOne with the same arguments.
        return getDataHandle(HandleTypeEnum.DATAHANDLE).queryOne(this.entityName, selectFields, filters)
            .getData();
    }

    /**
     * 根据查询条件获取记录集
     */
    @SuppressWarnings("unchecked")
    public DynamicObjectCollection queryDataCol(String selectFields, QFilter[] filters, String orderBys) {
        return getDataHandle(HandleTypeEnum.DATAHANDLE)
            .queryCol(this.entityName, selectFields, filters, orderBys).getData();
    }

    /**
     * 根据查询条件获取记录集 by select fields,filters
     */
    public DynamicObjectCollection queryDataCol(String selectFields, QFilter[] filters) {
        return this.queryDataCol(selectFields, filters, "");
    }

    /**
     * 根据过滤条件查询记录（查询一条）
     */
    public DynamicObject queryOneData(String selectFields, QFilter[] filters) {
        return getDataHandle(HandleTypeEnum.DATAHANDLE)
            .queryOriginalOne(this.entityName, selectFields, filters).getData();
    }

}
