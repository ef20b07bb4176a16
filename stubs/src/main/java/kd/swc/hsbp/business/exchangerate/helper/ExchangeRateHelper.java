// Stand-in for the host platform's exchange rate service: rates per currency pair, rate table and date kept in the store.
package kd.swc.hsbp.business.exchangerate.helper;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.exchangerate.ExchangeRateInfo;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class ExchangeRateHelper {

    /** The rate of the pair in the table that took effect last on or before the date; null when none. */
    public static ExchangeRateInfo getExchangeRateInfo(Long originalCurrencyId, Long targetCurrencyId,
            Long exchangeRateTypeId, Date conversionDate) {
        if (conversionDate == null) {
            return null;
        }
        QFilter filter = new QFilter("orgcur", "=", originalCurrencyId);
        filter.and(new QFilter("cur", "=", targetCurrencyId));
        filter.and(new QFilter("exratetable", "=", exchangeRateTypeId));
        filter.and(new QFilter("effectdate", "<=", conversionDate));
        DynamicObjectCollection rows = new SWCDataServiceHelper("bd_exrate")
                .queryOriginalCollection("quotetype,excval,effectdate", new QFilter[]{filter}, "effectdate desc");
        if (rows.isEmpty()) {
            return null;
        }
        DynamicObject row = rows.get(0);
        return new ExchangeRateInfo(row.getBoolean("quotetype"), row.getBigDecimal("excval"));
    }
}
