/*
 * Reads and writes entity data through SWCDataServiceHelper and wraps each return value in a
 * successful BaseResult. The map queries build on queryCol, two builders fill DynamicObjects from
 * field-name maps, and hasPerm turns a permission check into an OperationResult. No state is
 * shared between calls: each method makes a fresh helper for the entity name it is given.
 */
package kd.swc.hcss.business.handle.orm;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.util.DynamicTransformUtils;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class DataHandle implements IDataHandle{

    @Override
    public BaseResult<DynamicObject[]> queryArray(String entityName, String selectFields, QFilter[] filters, String orderBys) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult.success(helper.query(selectFields, filters, orderBys));
    }

    @Override
    public BaseResult<DynamicObject> queryOne(String entityName, String selectFields, QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        DynamicObject data = helper.queryOne(selectFields, filters);
        return BaseResult.success(data);
    }

    @Override
    public BaseResult<DynamicObjectCollection> queryCol(String entityName, String selectFields, QFilter[] filters, String orderBys) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult.success(helper.queryOriginalCollection(selectFields, filters, orderBys));
    }


    @Override
    public BaseResult<DynamicObject> queryOriginalOne(String entityName, String selectFields, QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        DynamicObject data =  helper.queryOriginalOne(selectFields, filters);
        return BaseResult.success(data);
    }

    @Override
    public BaseResult<Integer> count(String entityName, QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult.success(helper.count(filters));
    }

    @Override
    public BaseResult<Boolean> isExist(String entityName, QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult.success(helper.isExists(filters));
    }

    @Override
    public BaseResult<Map> queryMap(String entityName, String selectFields, QFilter[] filters, String keyField, String valueField) {
        // Queries with no sort order. With an empty valueField each key maps to its whole row;
        // otherwise it maps to that row's valueField value. In both cases a later row with the
        // same key replaces an earlier one, so rows (A,1) and (A,2) give {A=2}.
        BaseResult<DynamicObjectCollection> baseResult = this.queryCol(entityName, selectFields, filters, "");
        if (baseResult.isSuccess() && !baseResult.getData().isEmpty()) {
            if (SWCStringUtils.isEmpty(valueField)) {
                return BaseResult.success(baseResult.getData().stream().collect(Collectors.toMap(data -> data.get(keyField), (data) -> data, (oldValue, newValue) -> {
                    return newValue;
                })));
            }
            return BaseResult.success(baseResult.getData().stream().collect(HashMap::new, (map, data) -> map.put(data.get(keyField), data.get(valueField)), HashMap::putAll));
        }
        // No rows gives the shared immutable Collections.EMPTY_MAP, so callers must not add to it.
        return BaseResult.success(Collections.EMPTY_MAP);
    }

    @Override
    public BaseResult<Map<String, String>> queryStringMap(String entityName, String selectFields, QFilter[] filters, String keyField, String valueField) {
        BaseResult<DynamicObjectCollection> baseResult = this.queryCol(entityName, selectFields, filters, "");
        // The string variants need a valueField: if it is empty, the result is the empty map even
        // when rows exist. Keys and values are read with getString.
        if (baseResult.isSuccess() && !baseResult.getData().isEmpty() && !SWCStringUtils.isEmpty(valueField)) {
            return BaseResult.success(baseResult.getData().stream().collect(HashMap::new, (map, data) -> map.put(data.getString(keyField), data.getString(valueField)), HashMap::putAll));
        }
        return BaseResult.success(Collections.EMPTY_MAP);
    }

    @Override
    public BaseResult<Map<String, String>> queryStringMap(String entityName, String selectFields, QFilter[] filters, String orderBys, String keyField, String valueField) {
        BaseResult<DynamicObjectCollection> baseResult = this.queryCol(entityName, selectFields, filters, orderBys);
        if (baseResult.isSuccess() && !baseResult.getData().isEmpty() && !SWCStringUtils.isEmpty(valueField)) {
            // A LinkedHashMap keeps the row order set by orderBys; with the unsorted overload
            // above, iteration order is not defined.
            return BaseResult.success(baseResult.getData().stream().collect(LinkedHashMap::new, (map, data) -> map.put(data.getString(keyField), data.getString(valueField)), HashMap::putAll));
        }
        return BaseResult.success(Collections.EMPTY_MAP);
    }

    @Override
    public BaseResult<Object[]> save(String entityName, DynamicObject[] dataArray) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult.success(helper.save(dataArray));
    }

    @Override
    public BaseResult<Integer> delete(String entityName, QFilter[] filters) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        return BaseResult.success(helper.deleteByFilter(filters));
    }

    @Override
    public BaseResult<DynamicObject> createDynamicEntry(String entityName, DynamicObject data, String entryKey, List<Map<String, Object>> fieldMapList) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        // The property list is taken once from a blank entry row and reused for every new row.
        DataEntityPropertyCollection properties = helper.generateEmptyEntryDynamicObject(entryKey).getDynamicObjectType().getProperties();
        DynamicObjectCollection collection = data.getDynamicObjectCollection(entryKey);
        // Existing rows are removed first, so the entry holds only the rows built from
        // fieldMapList, and an empty list leaves it empty. The passed object is changed in place
        // and returned.
        collection.clear();
        fieldMapList.forEach(fieldMap -> {
            DynamicObject entry = helper.generateEmptyEntryDynamicObject(entryKey);
            properties.forEach(property -> {
                String propertyName = property.getName();
                // Properties whose names contain "_id" are skipped. Any other property missing
                // from the map is set to null: {name: "x"} sets name to "x" and every other
                // property to null.
                if (!propertyName.contains("_id")) {
                    entry.set(propertyName, fieldMap.get(propertyName));
                }
            });
            collection.add(entry);
        });
        return BaseResult.success(data);
    }

    @Override
    public BaseResult<DynamicObjectCollection> createDynamicCol(String entityName, List<Map<String, Object>> fieldMapList) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        // This object is used only for its type's property list; if the lookup returns null, a
        // failure result is returned with that message.
        DynamicObject dynamicObject = DynamicTransformUtils.getDynamicObjectById(entityName, 0L);
        if (dynamicObject == null) {
            return BaseResult.fail("dynamicObject is null");
        }
        DataEntityPropertyCollection properties = dynamicObject.getDynamicObjectType().getProperties();
        // The collection is created without a parent object.
        DynamicObjectCollection collection = new DynamicObjectCollection();
        fieldMapList.forEach(fieldMap -> {
            DynamicObject data = helper.generateEmptyEntryDynamicObject(entityName);
            properties.forEach(property -> {
                String propertyName = property.getName();
                if (!propertyName.contains("_id")) {
                    Object value = fieldMap.get(propertyName);
                    // A base-data value that is not already a DynamicObject, such as an id, is
                    // replaced by the object looked up in the base entity with that value. A
                    // DynamicObject value is kept as is.
                    if (property instanceof BasedataProp && !(value instanceof DynamicObject)) {
                        String baseEntityId = ((BasedataProp) property).getBaseEntityId();
                        value = DynamicTransformUtils.getDynamicObjectById(baseEntityId, value);
                    }
                    data.set(propertyName, value);
                }
            });
            collection.add(data);
        });
        return BaseResult.success(collection);
    }

    @Override
    public BaseResult<OperationResult> hasPerm(String appId, String entityKey, String permItemId, String entityName, String opName) {
        // The check uses only appId, entityKey and permItemId; entityName and opName serve only to
        // word the denial message.
        boolean hasPerm = SWCPermissionServiceHelper.hasPerm(appId, entityKey, permItemId);
        OperationResult result = new OperationResult();
        if (hasPerm) {
            result.setSuccess(true);
        } else {
            OperateErrorInfo errorInfo = new OperateErrorInfo();
            errorInfo.setMessage(SWCPermissionServiceHelper.getNoPermTips(entityName, opName));
            errorInfo.setErrorLevel(String.valueOf(ErrorLevel.Error));
            result.addErrorInfo(errorInfo);
        }
        return BaseResult.success(result);
    }
}
