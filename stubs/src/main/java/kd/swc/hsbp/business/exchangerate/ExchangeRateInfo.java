// Stand-in for the host platform's exchange rate info: quote type (true = direct quote) and rate.
package kd.swc.hsbp.business.exchangerate;

import java.math.BigDecimal;

public class ExchangeRateInfo {

    private Boolean quoteType = Boolean.FALSE;

    private BigDecimal exchangeRate = BigDecimal.ONE;

    /** The identity rate: indirect quote, rate 1. */
    public ExchangeRateInfo() {
    }

    public ExchangeRateInfo(Boolean quoteType, BigDecimal exchangeRate) {
        this.quoteType = quoteType;
        this.exchangeRate = exchangeRate;
    }

    public Boolean getQuoteType() {
        return quoteType;
    }

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }
}
