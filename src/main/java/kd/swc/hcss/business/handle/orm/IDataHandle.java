package kd.swc.hcss.business.handle.orm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

/**
 * Default query and save methods return a success result with null data, so callers get no rows
 * back unless an implementation overrides them. Only saveOne, the id helpers, the permission
 * helpers and recycleNumber do real work here.
 */
public interface IDataHandle {

    /**
     * 查询业务实体数据
     *
     * @param entityName:
     * @param selectFields:
     * @param filters:
     * @param orderBys:
     */
    default BaseResult<DynamicObject[]> queryArray(String entityName, String selectFields, QFilter[] filters,
                                                   String orderBys) {

        // Success with null data, so the success flag alone cannot tell "not overridden" from
        // "nothing found".
        return BaseResult.success(null);
    }

    /**
     * 查询业务实体单条数据
     *
     * @param entityName:
     * @param selectFields:
     * @param filters:
     */
    default BaseResult<DynamicObject> queryOne(String entityName, String selectFields, QFilter[] filters) {

        return BaseResult.success(null);
    }

    /**
     * 查询业务实体数据
     *
     * @param entityName:
     * @param selectFields:
     * @param filters:
     * @param orderBys:
     */
    default BaseResult<DynamicObjectCollection> queryCol(String entityName, String selectFields, QFilter[] filters,
                                                         String orderBys) {

        return BaseResult.success(null);
    }

    /**
     * 查询业务实体单条数据，如果数据中有多语言，则获取本语言内容
     *
     * @param entityName:
     * @param selectFields:
     * @param filters:
     */
    default BaseResult<DynamicObject> queryOriginalOne(String entityName, String selectFields, QFilter[] filters) {

        return BaseResult.success(null);
    }

    /**
     * 查询记录数
     *
     * @param entityName :
     * @param filters    ：
     */
    default BaseResult<Integer> count(String entityName, QFilter[] filters) {

        return BaseResult.success(null);
    }

    default BaseResult<Boolean> isExist(String entityName, QFilter[] filters) {

        return BaseResult.success(null);
    }

    /**
     * 查询，返回map
     *
     * @param entityName：
     * @param selectFields
     * @param filters
     * @param keyField
     * @param valueField
     */
    default BaseResult<Map> queryMap(String entityName, String selectFields, QFilter[] filters, String keyField,
                                     String valueField) {

        return BaseResult.success(null);
    }

    /**
     * 查询，返回map
     *
     * @param entityName：
     * @param selectFields
     * @param filters
     * @param keyField
     * @param valueField
     */
    default BaseResult<Map<String, String>> queryStringMap(String entityName, String selectFields, QFilter[] filters,
                                                           String keyField, String valueField) {

        return BaseResult.success(null);
    }

    /**
     * 查询，返回map
     *
     * @param entityName：
     * @param selectFields
     * @param filters
     * @param orderBys     desc:降序，asc:升序
     * @param keyField
     * @param valueField
     */
    default BaseResult<Map<String, String>> queryStringMap(String entityName, String selectFields, QFilter[] filters,
                                                           String orderBys, String keyField, String valueField) {

        return BaseResult.success(null);
    }

    /**
     * 保存单据
     *
     * @param entityName：
     * @param dataArray：
     */
    default BaseResult<Object[]> save(String entityName, DynamicObject[] dataArray) {

        return BaseResult.success(null);
    }

    /**
     * 删除单据
     *
     * @param entityName：
     * @param filters：
     */
    default BaseResult<Integer> delete(String entityName, QFilter[] filters) {

        return BaseResult.success(null);
    }

    /**
     * 保存单据
     *
     * @param entityName：
     */
    default BaseResult<Object[]> saveOne(String entityName, DynamicObject data) {
        // Wraps the record in a one-element array so it goes through save and whatever override of
        // save is in place.
        DynamicObject[] dataArray = new DynamicObject[]{data};
        return save(entityName, dataArray);
    }

    /**
     * 创建一个动态实体分录并为字段赋值
     *
     * @param entityName   :
     * @param data
     * @param entryKey
     * @param fieldMapList :
     * @return BaseResult<kd.bos.dataentity.entity.DynamicObject>
     */
    default BaseResult<DynamicObject> createDynamicEntry(String entityName, DynamicObject data, String entryKey,
                                                         List<Map<String, Object>> fieldMapList) {

        return BaseResult.success(null);
    }

    /**
     * 批量创建动态实体并为字段赋值
     *
     * @param entityName   :
     * @param fieldMapList :
     * @return BaseResult<kd.bos.dataentity.entity.DynamicObjectCollection>
     */
    default BaseResult<DynamicObjectCollection> createDynamicCol(String entityName,
                                                                 List<Map<String, Object>> fieldMapList) {

        return BaseResult.success(null);
    }

    /**
     * 获取业务实体
     *
     * @param entityName 业务实体标识
     * @return kd.bos.dataentity.entity.DynamicObject
     */

    default DynamicObject getEmptyDynamicObject(String entityName) {

        return BusinessDataServiceHelper.newDynamicObject(entityName);
    }

    /**
     * 批量获取id
     *
     * @param entityName 业务实体标识
     * @param num        数量
     */
    default long[] getIds(String entityName, int num) {

        // Returns num ids for entityName from one call instead of num calls to getId.
        return DB.genLongIds(entityName, num);
    }

    /**
     * 获取id
     *
     * @param entityName 业务实体标识
     */
    default long getId(String entityName) {

        return DB.genLongId(entityName);
    }

    /**
     * 获取数据规则(管理)及授权给该方案的数据权限QFilter列表
     *
     * @param entityName 实体标识
     * @param permItemId 权限项标识
     * @return List<QFilter>
     */
    default List<QFilter> getAuthorizedDataRuleFilter(String entityName, String permItemId) {

        // Default app id for every entity except hcss_incomeproofbill, which uses its own. The
        // same two literals appear in getPermOrgList, so keep them in step.
        String appId = "33EUPRZ1Q202";
        if ("hcss_incomeproofbill".equals(entityName)) {
            appId = "2ZK3NJ2OQYKX";
        }
        List<QFilter> dataRuleFilter = SWCPermissionServiceHelper.getAuthorizedDataRuleQFilter(appId, entityName,
            permItemId);
        // Null from the helper means no data permission. It is replaced by the always-false filter
        // 1 != 1, so a query using this list returns no rows instead of running unrestricted. A
        // non-null list, even an empty one, is returned as it came.
        if (dataRuleFilter == null) {
            // 无权限,不应查询到数据
            dataRuleFilter = new ArrayList<>(10);
            dataRuleFilter.add(new QFilter("1", "!=", 1));
        }

        return dataRuleFilter;
    }

    /**
     * 获取数据规则(管理)及授权给该方案的数据权限QFilter列表
     *
     * @param appId      应用标识
     * @param entityName 实体标识
     * @param permItemId 权限项标识
     * @return List<QFilter>
     */
    default List<QFilter> getAuthorizedDataRuleFilter(String appId, String entityName, String permItemId) {

        // For hcss_incomeproofbill the caller's appId is ignored and the fixed one is used.
        if ("hcss_incomeproofbill".equals(entityName)) {
            appId = "2ZK3NJ2OQYKX";
        }
        List<QFilter> dataRuleFilter = SWCPermissionServiceHelper.getAuthorizedDataRuleQFilter(appId, entityName,
            permItemId);
        if (dataRuleFilter == null) {
            // 无权限,不应查询到数据
            dataRuleFilter = new ArrayList<>(10);
            dataRuleFilter.add(new QFilter("1", "!=", 1));
        }

        return dataRuleFilter;
    }

    /**
     * 获取用户有权限的组织列表
     *
     * @param entityName：
     * @param permItemId：
     * @return 第1位为是否有全部权限 【key.item1】，第2位为有权限的组织列表 【key.item2】
     */
    default Tuple<Boolean, List<Long>> getPermOrgList(String entityName, String permItemId) {

        String appId = "33EUPRZ1Q202";
        if ("hcss_incomeproofbill".equals(entityName)) {
            appId = "2ZK3NJ2OQYKX";
        }
        HasPermOrgResult permOrgResult = SWCPermissionServiceHelper.getPermOrgs(appId, entityName, permItemId);
        // A null result and an all-org result both lead to (TRUE, null). item2 is null whenever
        // item1 is TRUE, so check item1 before reading item2.
        if (permOrgResult != null && !permOrgResult.hasAllOrgPerm()) {
            // Raw Tuple, so the element types are not checked here.
            return new Tuple(Boolean.FALSE, permOrgResult.getHasPermOrgs());
        }
        return new Tuple(Boolean.TRUE, null);
    }

    /**
     * 获取用户有权限的组织列表
     *
     * @param appId：
     * @param entityName：
     * @param permItemId：
     * @return 第1位为是否有全部权限 【key.item1】，第2位为有权限的组织列表 【key.item2】
     */
    default Tuple<Boolean, List<Long>> getPermOrgList(String appId, String entityName, String permItemId) {

        if ("hcss_incomeproofbill".equals(entityName)) {
            appId = "2ZK3NJ2OQYKX";
        }
        HasPermOrgResult permOrgResult = SWCPermissionServiceHelper.getPermOrgs(appId, entityName, permItemId);
        if (permOrgResult != null && !permOrgResult.hasAllOrgPerm()) {
            return new Tuple(Boolean.FALSE, permOrgResult.getHasPermOrgs());
        }
        return new Tuple(Boolean.TRUE, null);
    }

    /**
     * 获取数据规则(管理)及授权给该方案的数据权限QFilter列表(查看)
     *
     * @param entityName 实体标识
     * @return List<QFilter>
     */
    default List<QFilter> getAuthorizedDataRuleFilterViewPerm(String entityName) {

        // Fixed permission item id used for the view check by both overloads.
        return getAuthorizedDataRuleFilter(entityName, "47150e89000000ac");
    }

    /**
     * 获取数据规则(管理)及授权给该方案的数据权限QFilter列表(查看)
     *
     * @param appId      appId
     * @param entityName 实体标识
     * @return List<QFilter>
     */
    default List<QFilter> getAuthorizedDataRuleFilterViewPerm(String appId, String entityName) {

        return getAuthorizedDataRuleFilter(appId, entityName, "47150e89000000ac");
    }

    /**
     * 校验权限
     *
     * @param appId      应用ID
     * @param entityKey  实体标识
     * @param permItemId 权限项
     * @param entityName 实体名称
     * @param opName     操作名称
     * @return 校验结果
     */
    default BaseResult<OperationResult> hasPerm(String appId, String entityKey, String permItemId, String entityName, String opName) {

        return BaseResult.success(null);
    }

    /**
     * 编码回收
     *
     * @param entityName：
     * @param dataInfo：
     * @param orgID：
     * @param number：
     */
    default BaseResult<OperationResult> recycleNumber(String entityName, DynamicObject dataInfo, String orgID, String number) {
        // True gives success with null data. False gives a fail result with an empty message, so
        // there is no reason text to show.
        boolean isRecycle = CodeRuleServiceHelper.recycleNumber(entityName, dataInfo, orgID, number);
        if (isRecycle) {
            return BaseResult.success(null);
        } else {
            return BaseResult.fail("");
        }

    }
}
