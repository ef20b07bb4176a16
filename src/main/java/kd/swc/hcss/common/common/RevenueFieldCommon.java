package kd.swc.hcss.common.common;

import com.google.common.collect.BiMap;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.common.entity.ExpressionDTO;
import kd.swc.hcss.common.entity.RevenueFieldCalResult;
import kd.swc.hcss.common.enums.RevenueFieldEnum;
import kd.swc.hcss.common.util.BaseResult;

/**
 * What the revenue field service offers. The calculation strategies share this type but offer none
 * of it, so each method fails unless an implementer (the revenue field service) provides it.
 */
public interface RevenueFieldCommon {

    /**
     * Fields that belong to each value source, by value source code.
     */
    default Map<String, List<RevenueFieldEnum>> getFieldMap() {
        // Every default throws, so a method added here also needs an override in the service. A
        // strategy that calls one gets UnsupportedOperationException carrying the method's name.
        throw new UnsupportedOperationException("getFieldMap");
    }

    /**
     * Display form of an id expression.
     */
    default String getValueExpShow(String expression, Boolean isCheckEnable) {
        throw new UnsupportedOperationException("getValueExpShow");
    }

    /**
     * Calculation parameters of a revenue field, the given entries overriding its values.
     */
    default Map<String, Object> getRevenueFieldCalMap(DynamicObject revenueFieldDto, Map<String, Object> map) {
        throw new UnsupportedOperationException("getRevenueFieldCalMap");
    }

    /**
     * Calculates a revenue field with the strategy of its value source.
     */
    default BaseResult<List<RevenueFieldCalResult>> calRevenueField(Map<String, Object> dataMap) {
        throw new UnsupportedOperationException("calRevenueField");
    }

    /**
     * Checks an expression written with item names: its elements and its error messages.
     */
    default Tuple<List<ExpressionDTO>, List<String>> analysis(String exp, BiMap<String, String> itemBiMap) {
        throw new UnsupportedOperationException("analysis");
    }
}
