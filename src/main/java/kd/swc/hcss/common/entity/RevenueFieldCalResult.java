package kd.swc.hcss.common.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calculated value of a revenue field in one currency, with its display form and the exchange
 * rates used, by original currency id. Its bean properties match the SDK's RevenueCalResultDTO.
 */
public class RevenueFieldCalResult {

    private Long currencyId;

    private String currencyName;

    private Integer scale;

    private String sign;

    private BigDecimal value;

    private String showValue;

    /**
     * A LinkedHashMap keeps currencies in the order their rates were added.
     */
    private Map<Long, ExchangeRateDetailDTO> rateInfoMap = new LinkedHashMap<>(16);

    public RevenueFieldCalResult(Long currencyId, String currencyName, Integer scale, String sign, BigDecimal value,
            String showValue) {
        this.currencyId = currencyId;
        this.currencyName = currencyName;
        this.scale = scale;
        this.sign = sign;
        this.value = value;
        this.showValue = showValue;
    }

    /**
     * The empty result: no currency (id 0), no value, an empty display value.
     */
    public static RevenueFieldCalResult getInstance() {
        // Each call builds a new instance, so callers can add to it without sharing. The value is
        // null, so the first addValue sets it.
        return new RevenueFieldCalResult(0L, "", 0, "", null, "");
    }

    /**
     * A copy with its own rate map.
     */
    @Override
    public RevenueFieldCalResult clone() {
        // The copy gets its own map, but the ExchangeRateDetailDTO entries are shared. Removing or
        // adding rates on one does not affect the other.
        RevenueFieldCalResult copy = new RevenueFieldCalResult(currencyId, currencyName, scale, sign, value, showValue);
        copy.rateInfoMap.putAll(rateInfoMap);
        return copy;
    }

    /**
     * Adds an amount; an empty value starts from it.
     */
    public void addValue(BigDecimal amount) {
        // A null amount is skipped, so a sum of only nulls stays null rather than zero. For
        // example, null + 5 is 5, then + 2.5 is 7.5.
        if (amount == null) {
            return;
        }
        value = value == null ? amount : value.add(amount);
    }

    /**
     * A second rate for the same original currency replaces the first.
     */
    public void addRateInfo(Long originalCurrencyId, ExchangeRateDetailDTO rateInfo) {
        rateInfoMap.put(originalCurrencyId, rateInfo);
    }

    public Long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(Long currencyId) {
        this.currencyId = currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public Integer getScale() {
        return scale;
    }

    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    /**
     * This returns the live map, so changes through it alter this result.
     */
    public Map<Long, ExchangeRateDetailDTO> getRateInfoMap() {
        return rateInfoMap;
    }
}
