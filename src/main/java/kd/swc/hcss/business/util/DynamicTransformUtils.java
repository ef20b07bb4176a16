/*
 * Converts platform DynamicObject entities into plain maps and comma-separated field lists, and
 * writes map or object values back into DynamicObjects, using entity metadata to enumerate
 * properties. The field-list and map builders skip a fixed list of system properties plus any
 * caller-given keys; getIgnoreSet merges the two into a fresh set on every call. During
 * conversion, locale strings become their current-locale text, and referenced base data becomes
 * its name or, when it has none, its id. The metadata and conversion methods log failures and
 * rethrow them as KDBizException with a localized message. All methods are static, and the only
 * state shared between calls is the logger and the constant ignore list, so they can be called in
 * any order.
 */
package kd.swc.hcss.business.util;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.swc.hcss.common.common.HcssCommon;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class DynamicTransformUtils implements HcssCommon {

    private static final Log LOGGER = LogFactory.getLog(DynamicTransformUtils.class);

    /**
     * 系统后台的属性忽略列表
     */
    private static final List<String> IGNORESYSLIST = Arrays.asList(new String[] { "multilanguagetext", "creator",
            "createtime", "modifier", "modifiertime", "modifytime", "vid", "sourcevid", "firstbsed", "changebsed",
            "ismodify", "brfd", "changedescription", "hisversion", "initstatus", "initbatch", "initdatasource" });

    /**
     * 获取实体全部有别名的字段，忽略系统字段
     *
     * @param entityName 实体名称
     * @return 全部字段
     */

    public static String getDynamicPropString(String entityName) {
        return getDynamicPropString(entityName, null);
    }

    /**
     * 获取实体全部有别名的字段，忽略系统字段和指定字段
     *
     * @param entityName 实体名称
     * @param ignoreKey 忽略的属性
     * @return 全部字段
     */

    public static String getDynamicPropString(String entityName, Set<String> ignoreKey) {

        // The resulting set always holds the system ignore list, plus the caller's keys when any
        // are given.
        Set<String> ignore = getIgnoreSet(ignoreKey);
        String propString = null;
        try {
            // When this lookup yields null, propString stays null and the method falls back to
            // "id" at the end.
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityName);
            if (null != dataEntityType) {
                DataEntityPropertyCollection properties = dataEntityType.getProperties();
                List<String> propList = new ArrayList<>(properties.size());
                for (IDataEntityProperty property : properties) {
                    // A property is kept only if it is not ignored, does not end in "_id" and is
                    // not the multilanguage text property, so "org" passes while "org_id" is
                    // dropped; it must then also have a non-empty alias.
                    if (checkFields(property.getName(), ignore)) {
                        // 跳过没有别名的字段
                        if (!SWCStringUtils.isEmpty(property.getAlias())) {
                            propList.add(property.getName());
                        }
                    }
                }
                // Names are joined in the order the property collection yields them, and the join
                // result is returned even when no property qualified.
                propString = String.join(",", propList);
            }
        } catch (Exception ex) {
            // Any metadata failure is logged with the entity name and then wrapped, so callers
            // only ever see KDBizException from this method.
            LOGGER.error("getDynamicPropString entityName:{} error:{}", entityName, ex);
            throw new KDBizException(ex,
                    new ErrorCode("", ResManager.loadKDString("获取属性失败!", "DynamicTransformUtil_1", "swc-hcss-business", new Object[0])));
        }

        return propString == null ? "id" : propString;

    }

    /**
     * DynamicObject 对象转换为map
     *
     * @param dy DynamicObject 对象
     * @return 属性名到值的映射
     */
    public static Map<String, Object> dynamicObjectToMap(DynamicObject dy) {
        // A null ignore set means only the system ignore list is skipped.
        return dynamicObjectToMap(dy, null);
    }

    /**
     * @param dy DynamicObject 对象
     * @param ignoreKey 忽略的属性列表
     * @return 属性名到值的映射
     */
    public static Map<String, Object> dynamicObjectToMap(DynamicObject dy, Set<String> ignoreKey) {
        return getPropMap(dy, ignoreKey);
    }

    /**
     * 多个 DynamicObject 对象合并转换为一个map，同名属性取第一个对象的值
     *
     * @param dynamicObjects DynamicObject 对象集合
     * @return Map<String, Object>
     */
    public static Map<String, Object> dynamicObjectsToMap(Collection<DynamicObject> dynamicObjects) {

        // No ignore list is applied here, unlike getPropMap: every property of every object is
        // considered.
        Map<String, Object> resultMap = new HashMap<>(16);
        try {
            dynamicObjects.forEach(dynamicObject -> {
                DataEntityPropertyCollection properties = dynamicObject.getDataEntityType().getProperties();
                properties.forEach(property -> {
                    // First object wins: if objects A and B both have "name", A's value is stored
                    // and B's is skipped, even when A's value is null, because containsKey is
                    // already true after the first put.
                    if (!resultMap.containsKey(property.getName())) {
                        Object propObj = dynamicObject.get(property);
                        Object mapValue = propObj instanceof ILocaleString ? ((ILocaleString)propObj).getLocaleValue() : propObj;
                        // Base data becomes its name or id through getBaseDataValue, locale
                        // strings become the current-locale text, and other values are stored
                        // unchanged.
                        resultMap.put(property.getName(), propObj instanceof DynamicObject ? getBaseDataValue((DynamicObject)propObj) : mapValue);
                    }
                });
            });
            return resultMap;
        } catch (Exception ex) {
            LOGGER.error("transform dynamicObjectsToMap", ex);
            throw new KDBizException(ex,
                    new ErrorCode("", ResManager.loadKDString("返回结果失败!", "DynamicTransformUtil_2", "swc-hcss-business", new Object[0])));
        }
    }

    /**
     * DynamicObject 对象转换为map
     *
     * @param dyList DynamicObject 对象集合
     * @return map 列表
     */
    public static List<Map<String, Object>> dynamicListToMap(Collection<DynamicObject> dyList) {
        // The default overload applies the ignore list; use dynamicAllPropListToMap to copy every
        // property.
        return dynamicListToMap(dyList, null, true);
    }

    /**
     * DynamicObject 对象转换为map
     *
     * @param dyList DynamicObject 对象集合
     * @param ignoreKey 忽略的属性列表
     * @return map 列表
     */
    public static List<Map<String, Object>> dynamicListToMap(Collection<DynamicObject> dyList,
            Set<String> ignoreKey) {
        return dynamicListToMap(dyList, ignoreKey, true);
    }

    /**
     * DynamicObject 对象转换为map，取出所有属性，不忽略任何字段
     *
     * @param dyList DynamicObject 对象集合
     * @return map 列表
     */
    public static List<Map<String, Object>> dynamicAllPropListToMap(Collection<DynamicObject> dyList) {
        // Passing false makes getPropMap skip no property at all, neither system nor caller keys.
        return dynamicListToMap(dyList, null, false);
    }

    /**
     * DynamicObject 对象转换为map
     *
     * @param dyList DynamicObject 对象集合
     * @param ignoreKey 忽略的属性列表
     * @param isIgnore 是否忽略属性
     * @return map 列表
     */
    private static List<Map<String, Object>> dynamicListToMap(Collection<DynamicObject> dyList,
            Set<String> ignoreKey, boolean isIgnore) {
        // Null or empty input returns the shared immutable empty list, so callers must not add to
        // the result.
        if (null == dyList || dyList.size() == 0) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> resultList = new ArrayList<>(dyList.size());
        try {
            dyList.forEach(dynamicObject -> {
                // A null element or one whose properties are all ignored yields an empty map,
                // which is dropped, so result positions need not match input positions.
                Map<String, Object> dyMap = getPropMap(dynamicObject, ignoreKey, isIgnore);
                if (!dyMap.isEmpty()) {
                    resultList.add(dyMap);
                }
            });
            return resultList;
        } catch (Exception ex) {
            LOGGER.error("transform dynamicListToMap", ex);
            throw new KDBizException(ex,
                    new ErrorCode("", ResManager.loadKDString("转换失败!", "DynamicTransformUtil_3", "swc-hcss-business", new Object[0])));
        }
    }

    /**
     * DynamicObject 对象转换为map，按第一个对象的属性取值，基础资料保留原对象
     *
     * @param dyList DynamicObject 对象列表
     * @return map 列表
     */
    public static List<Map<String, Object>> dynamicListToDyMap(List<DynamicObject> dyList) {
        if (null == dyList || dyList.size() == 0) {
            return Collections.emptyList();
        }
        List<Map<String, Object>> resultList = new ArrayList<>(dyList.size());
        try {
            // The property list is read once from the first element and applied to every element,
            // so all elements are expected to share that entity type.
            IDataEntityType dataEntityType = dyList.get(0).getDataEntityType();
            DataEntityPropertyCollection properties = dataEntityType.getProperties();
            dyList.forEach(dynamicObject -> {
                Map<String, Object> resultMap;
                try {
                    resultMap = new HashMap<>(properties.size());
                    for (IDataEntityProperty property : properties) {
                        Object propObj = dynamicObject.get(property);
                        Object mapValue = propObj instanceof ILocaleString ? ((ILocaleString)propObj).getLocaleValue() : propObj;
                        // Unlike getPropMap, referenced base data is kept as the DynamicObject
                        // itself; only locale strings are flattened.
                        resultMap.put(property.getName(), mapValue);
                    }
                } catch (Exception ex) {
                    LOGGER.error("getPropMap property", ex);
                    // This KDBizException is caught by the outer catch below and wrapped again
                    // with the "转换失败!" message.
                    throw new KDBizException(ex,
                            new ErrorCode("", ResManager.loadKDString("获取属性失败!", "DynamicTransformUtil_4", "swc-hcss-business", new Object[0])));
                }
                resultList.add(resultMap);
            });
            return resultList;
        } catch (Exception ex) {
            LOGGER.error("transform dynamicListToDyMap", ex);
            throw new KDBizException(ex,
                    new ErrorCode("", ResManager.loadKDString("转换失败!", "DynamicTransformUtil_3", "swc-hcss-business", new Object[0])));
        }
    }

    // 基础资料取名称，没有名称属性时取ID
    private static Object getBaseDataValue(DynamicObject baseDataDy) {
        // With no "name" property the id is returned; otherwise a locale-string name gives its
        // current-locale text and any other name value is returned as is.
        return baseDataDy.getDataEntityType().getProperties().get("name") == null ? baseDataDy.get("id")
                : baseDataDy.get("name") instanceof ILocaleString ? baseDataDy.getLocaleString("name").getLocaleValue() : baseDataDy.get("name");
    }

    /**
     * DynamicObject 对象转换为map
     *
     * @param dy DynamicObject 对象
     * @param ignoreKey 忽略的属性列表
     * @return 属性名到值的映射
     */
    private static Map<String, Object> getPropMap(DynamicObject dy, Set<String> ignoreKey) {
        return getPropMap(dy, ignoreKey, true);
    }

    /**
     * DynamicObject 对象转换为map
     *
     * @param dy DynamicObject 对象
     * @param ignoreKey 忽略的属性列表
     * @param isIgnore 是否忽略属性
     * @return 属性名到值的映射
     */
    private static Map<String, Object> getPropMap(DynamicObject dy, Set<String> ignoreKey,
            boolean isIgnore) {
        // A null object gives the immutable empty map, which list conversion then drops.
        if (dy == null) {
            return Collections.emptyMap();
        }
        // 忽略的字段
        Set<String> ignore = getIgnoreSet(ignoreKey);
        try {
            IDataEntityType dataEntityType = dy.getDataEntityType();
            DataEntityPropertyCollection properties = dataEntityType.getProperties();
            // The map is sized to the full property count even though ignored properties are
            // skipped.
            Map<String, Object> resultMap = new HashMap<>(properties.size());
            for (IDataEntityProperty property : properties) {
                // With isIgnore false, both the caller's keys and the system list are skipped
                // over, so every property is copied.
                if (isIgnore && ignore.contains(property.getName())) {
                    continue;
                }
                Object propObj = dy.get(property);
                Object mapValue = propObj instanceof ILocaleString ? ((ILocaleString)propObj).getLocaleValue() : propObj;
                // Nested base data is reduced by getBaseDataValue, so the map holds a name or id
                // rather than the referenced object.
                resultMap.put(property.getName(), propObj instanceof DynamicObject ? getBaseDataValue((DynamicObject)propObj) : mapValue);
            }
            return resultMap;
        } catch (Exception ex) {
            LOGGER.error("getPropMap property", ex);
            throw new KDBizException(ex, new ErrorCode("", ResManager.loadKDString("获取属性失败!", "DynamicTransformUtil_4", "swc-hcss-business", new Object[0])));
        }
    }

    // 忽略的字段
    private static Set<String> getIgnoreSet(Set<String> ignoreKey) {

        // Every branch returns a new mutable set, so the constant list itself is never modified.
        if (null != ignoreKey && !ignoreKey.isEmpty()) {
            // The caller's keys and the system list go into a fresh copy, so the caller's set is
            // left as it was.
            ignoreKey = new HashSet<>(ignoreKey);
            ignoreKey.addAll(IGNORESYSLIST);
        } else {
            ignoreKey = new HashSet<>(IGNORESYSLIST);
        }
        return ignoreKey;
    }

    /**
     * 判断是否需要保留
     *
     * @param propName 属性名
     * @param ignoreSet 忽略的属性集合
     * @return 是否保留
     */
    private static boolean checkFields(String propName, Set<String> ignoreSet) {
        // The "multilanguagetext" check repeats an entry already in the system ignore list; the
        // "_id" suffix check drops reference id columns whatever the ignore set holds.
        return !(ignoreSet.contains(propName) || propName.endsWith("_id")
                || "multilanguagetext".equals(propName));
    }

    /**
     * 设置单据的基础资料字段值
     *
     * @param mapKey 字段名
     * @param baseData DynamicObject 对象
     * @param map MAP ，存储字段值
     */
    public static void setBaseData(String mapKey, DynamicObject baseData,
            Map<String, Object> map) {

        // A null base data object leaves the map untouched.
        if (null != baseData) {
            DataEntityPropertyCollection properties = baseData.getDataEntityType().getProperties();
            // Name and number are written only when the entity type declares them; with mapKey
            // "org" the keys are "org", "org_number" and "org_id".
            if (null != properties.get("name")) {
                map.put(mapKey, baseData.getString("name"));
            }
            if (null != properties.get("number")) {
                map.put(mapKey + "_number", baseData.getString("number"));
            }
            // The id is always written under mapKey plus "_id", using getLong on "id".
            map.put(mapKey + "_id", baseData.getLong("id"));
        }
    }

    /**
     * 存在对应的 key_id 时，用其值覆盖 key 的值
     *
     * @param mapList map 列表
     */
    public static void setDynamicObjectMap(Collection<Map<String, Object>> mapList) {
        // Each map is changed in place; nothing is returned.
        mapList.forEach(map -> {
            map.forEach((key, value) -> {
                // Example: {"org": "Sales", "org_id": 100} becomes {"org": 100, "org_id": 100};
                // keys without a matching "_id" entry keep their value.
                if (map.containsKey(key + "_id")) {
                    // Only existing keys are overwritten and none are added, so the map's key set
                    // does not change during its own forEach.
                    map.put(key, map.get(key + "_id"));
                }
            });
        });
    }

    /**
     * 设置多语言字段属性
     *
     * @param dataEntityType 实体类型
     * @param baseInstsance 目标对象
     * @param keyValue key value
     */
    public static void setLocalProp(MainEntityType dataEntityType, DynamicObject baseInstsance, Map.Entry<String, Object> keyValue) {
        // Keys the entity type does not know are silently skipped.
        IDataEntityProperty property = dataEntityType.findProperty(keyValue.getKey());
        if (property != null) {
            Object value = keyValue.getValue();
            if (value instanceof Map) {
                // A map value is treated as language-to-text pairs and turned into a LocaleString
                // before being set.
                Map<String, String> langMap = (Map<String, String>)value;
                LocaleString localeString = LocaleString.fromMap(langMap);
                baseInstsance.set(keyValue.getKey(), localeString);
            } else {
                baseInstsance.set(keyValue.getKey(), keyValue.getValue());
            }
            // For base data properties the raw value is also written to the "_id" companion field;
            // for key "org" with value 100, both "org" and "org_id" receive 100.
            if (property instanceof BasedataProp) {
                baseInstsance.set(String.join("_", keyValue.getKey(), "id"), keyValue.getValue());
            }
        }
    }

    /**
     * 获取实体全部数据库字段，排除 dbIgnore 字段和多语言文本字段，并补充引用ID字段对应的字段名
     *
     * @param entityName 实体名称
     * @return 全部字段
     */
    public static String getAllDbPropString(String entityName) {

        try {
            // An unknown entity returns "id" instead of throwing.
            MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(entityName);
            if (null == dataEntityType) {
                return "id";
            } else {
                DataEntityPropertyCollection properties = dataEntityType.getProperties();
                // Capacity is doubled because each property can add its own name and also a
                // derived reference name.
                Set<String> propSet = Sets.newHashSetWithExpectedSize(properties.size() * 2);
                for (IDataEntityProperty property : dataEntityType.getProperties()) {
                    String name = property.getName();
                    // 排除属性列表
                    if (!property.isDbIgnore() && !"multilanguagetext".equals(property.getName())) {
                        propSet.add(name);
                    }
                    if (property instanceof PKFieldProp && ((PKFieldProp)property).isRefId()) {
                        // For a reference id field such as "org_id", the text before the first
                        // "_id" is added as "org"; this runs even when the id field itself was
                        // excluded, and the set removes a duplicate "org".
                        propSet.add(name.substring(0, name.indexOf("_id")));
                    }
                }
                // The names come from a HashSet, so the order of fields in the returned string is
                // unspecified.
                return String.join(",", propSet);
            }
        } catch (Exception ex) {
            LOGGER.error("getDynamicPropString entitName:{} error:{}", entityName, ex);
            throw new KDBizException(ex,
                    new ErrorCode("", ResManager.loadKDString("获取属性失败!", "DynamicTransformUtil_4", "swc-hcss-business", new Object[0])));
        }
    }

    /**
     * 源对象同时存在的字段赋值给目标对象
     *
     * @param target 目标对象
     * @param source 源对象
     * @param ignoreFields 可忽略的字段名列表
     */
    public static void wrapSameFieldFromSource(DynamicObject target, DynamicObject source, HashSet<String> ignoreFields) {
        // Fields are driven by the target's type; source-only fields are never touched.
        DataEntityPropertyCollection targetFields = target.getDynamicObjectType().getProperties();
        // The source's type is cast to BillEntityType, so a source of another type fails here with
        // ClassCastException.
        BillEntityType sourceType = (BillEntityType)source.getDynamicObjectType();
        targetFields.stream().filter((field) -> {
            String fieldName = field.getName();
            // A null or empty ignore set filters nothing, so every target field is a candidate.
            return CollectionUtils.isEmpty(ignoreFields) || !ignoreFields.contains(fieldName);
        }).forEach((field) -> {
            String fieldName = field.getName();
            IDataEntityProperty property = sourceType.findProperty(fieldName);
            if (property != null) {
                // A field is assigned only when the source type also defines a property with that
                // name.
                target.set(fieldName, source.get(fieldName));
            }
        });
    }

    /**
     * 根据ID号获取DynamicObject对象实例 <br/>
     * 注意：返回的对象只能使用其ID
     *
     * @param entityName 实体名称
     * @param id ID
     * @return DynamicObject
     */
    public static DynamicObject getDynamicObjectById(String entityName, Object id) {
        // The entity type is looked up before the id check, so the name is resolved even when the
        // method then returns null.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(entityName);
        // The object is built from the type and primary key only, which is why the doc comment
        // restricts callers to using its id.
        return id == null ? null : new DynamicObject(dataEntityType, id);
    }
}
