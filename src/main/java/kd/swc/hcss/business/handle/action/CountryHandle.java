/*
 * Builds the lookup filter for area base data. It starts from the organisation's base data filter
 * and narrows it by area type; area type "2" also needs a country. Results are wrapped in
 * BaseResult. A failure carries a localized prompt when a country is required but missing.
 */
package kd.swc.hcss.business.handle.action;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 基础数据页面handle
 */
public class CountryHandle extends FieldsHandle {
    /**
     * orgId param
     */
    public static final String ORGID = "orgId";
    /**
     * areaType param
     */
    public static final String AREATYPE = "areaType";
    /**
     * countryId param
     */
    public static final String COUNTRYID = "countryId";
    /**
     * entityId param
     */
    public static final String ENTITYID = "entityId";
    /**
     * 依据省市县区域类型：指定国家地区
     */
    private static final String AREATYPESPECIFY = "2";
    /**
     * 依据省市县区域类型：通用
     */
    private static final String GENERAL = "1";

    @Override
    public BaseResult<?> getFilter(Map<String, Object> param) {
        // When there are no parameters, the filter 1 = 1 matches every record, so nothing is
        // restricted.
        if (param == null || param.isEmpty()) {
            return BaseResult.success(new QFilter("1", "=", 1));
        }
        // The map values are cast directly, so orgId and countryId must be Long and the other two
        // values must be String.
        Long orgId = (Long) param.get(ORGID);
        String areaType = (String) param.get(AREATYPE);
        Long countryId = (Long) param.get(COUNTRYID);
        String entityId = (String) param.get(ENTITYID);
        // Area type "2" needs a country, so a null or zero country id fails before any filter is
        // built.
        if (SWCStringUtils.equals(AREATYPESPECIFY, areaType) && ( countryId == null || countryId == 0)) {
            return BaseResult.fail(ResManager.loadKDString("请先维护“国家/地区”。",
                    "CountryHandle_0", "swc-hcss-business", new Object[0]));
        }
        QFilter qFilter = BaseDataServiceHelper.getBaseDataFilter(entityId, orgId);
        if (SWCStringUtils.equals(AREATYPESPECIFY, areaType)) {
            // Builds (areatype = 2 AND country = countryId) OR areatype = 1 and adds it to the
            // organisation filter. For example, countryId 5 admits the areas of country 5 plus the
            // general areas.
            QFilter qFilterOne = new QFilter("areatype", "=", areaType);
            qFilterOne.and(new QFilter("country", "=", countryId));
            qFilterOne.or(new QFilter("areatype", "=", GENERAL));
            qFilter.and(qFilterOne);
            return BaseResult.success(qFilter);
        } else {
            // Any other area type, including null, only requires areatype to equal that value.
            QFilter qFilterOne = new QFilter("areatype", "=", areaType);
            qFilter.and(qFilterOne);
        }
        return BaseResult.success(qFilter);
    }

}
