/*
 * A bean holding one value of a custom calculation: the currency's id, name, sign and scale, the
 * amount, and its display text. It has no logic; each getter returns what its setter stored, and
 * every field is boxed, so an unset field is null. Its property names are the same as those of
 * RevenueFieldCalResult.
 */
package kd.sdk.swc.hcss.common.dto.income;

import java.math.BigDecimal;

/**
 * One result of a custom revenue field calculation: the value in one currency and its display form.
 */
public class RevenueCalResultDTO {

    private Long currencyId;

    private String currencyName;

    private Integer scale;

    private String sign;

    private BigDecimal value;

    private String showValue;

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
}
