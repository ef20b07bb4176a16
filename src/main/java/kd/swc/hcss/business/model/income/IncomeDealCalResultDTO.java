/*
 * Carries the three outputs of an income calculation, each a map keyed by a Long id: the
 * calculated string results, per-key exchange-rate details for revenue fields, and per-key error
 * messages. The constructor stores the three maps by reference, and the getters return those same
 * references, so changes made through any holder of a map show everywhere.
 */
package kd.swc.hcss.business.model.income;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.swc.hcss.common.entity.ExchangeRateDetailDTO;

public class IncomeDealCalResultDTO {

    /**
     * 计算出的结果
     */
    private Map<Long, List<String>> resultMap;

    /**
     * 收入字段的汇率信息
     */
    private Map<Long, Map<Long, ExchangeRateDetailDTO>> revenueFieldRateMap;

    /**
     * 计算出的错误信息
     */
    private Map<Long, Set<String>> errorMap;

    /**
     * Any argument may be null; the constructor stores it without checks.
     */
    public IncomeDealCalResultDTO(Map<Long, List<String>> resultMap, Map<Long, Map<Long, ExchangeRateDetailDTO>> revenueFieldRateMap, Map<Long, Set<String>> errorMap) {
        this.resultMap = resultMap;
        this.revenueFieldRateMap = revenueFieldRateMap;
        this.errorMap = errorMap;
    }

    public Map<Long, List<String>> getResultMap() {
        return resultMap;
    }

    public Map<Long, Map<Long, ExchangeRateDetailDTO>> getRevenueFieldRateMap() {
        return revenueFieldRateMap;
    }

    public Map<Long, Set<String>> getErrorMap() {
        return errorMap;
    }
}
