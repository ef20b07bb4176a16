/*
 * Records the conversion of one source currency of a revenue field into a target currency: the
 * quote type and rate taken from an ExchangeRateInfo, together with both currency ids, the
 * conversion date and the rate type id. RevenueFieldCalResult keeps these keyed by original
 * currency id.
 */
package kd.swc.hcss.common.entity;

import java.math.BigDecimal;
import java.util.Date;

import kd.swc.hsbp.business.exchangerate.ExchangeRateInfo;

/**
 * The exchange rate used to convert one currency of a revenue field into the statistics currency.
 */
public class ExchangeRateDetailDTO {

    private Boolean quoteType;

    private BigDecimal exchangeRate;

    private Long originalCurrencyId;

    private Long targetCurrencyId;

    private Date conversionDate;

    private Long exchangeRateTypeId;

    public ExchangeRateDetailDTO(ExchangeRateInfo rateInfo, Long originalCurrencyId, Long targetCurrencyId,
            Date conversionDate, Long exchangeRateTypeId) {
        // Only these two values are read from rateInfo, and a null rateInfo throws
        // NullPointerException here.
        this.quoteType = rateInfo.getQuoteType();
        this.exchangeRate = rateInfo.getExchangeRate();
        this.originalCurrencyId = originalCurrencyId;
        this.targetCurrencyId = targetCurrencyId;
        this.conversionDate = conversionDate;
        this.exchangeRateTypeId = exchangeRateTypeId;
    }
}
