package kd.swc.hcss.business.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import kd.swc.hcss.common.enums.DataRoundEnum;
import kd.swc.hsbp.business.exchangerate.ExchangeRateInfo;
import kd.swc.hsbp.business.exchangerate.helper.ExchangeRateHelper;

/**
 * @Description:引用汇率服务获取汇率
 */
public class ExchangeConversionHelper {

    /**
     * @Description: 获取汇率信息
     * @param originalCurrencyId
     * @param targetCurrencyId
     * @param exchangeRateTypeId
     * @param conversionDate
     * @return: kd.swc.hsbp.business.exchangerate.ExchangeRateInfo
     */
    public static ExchangeRateInfo getExchangeRateInfo(Long originalCurrencyId, Long targetCurrencyId, Long exchangeRateTypeId, Date conversionDate) {
        // Same currency gives an empty ExchangeRateInfo without calling the rate service.
        // targetCurrencyId must not be null.
        if (targetCurrencyId.equals(originalCurrencyId)) {
            return new ExchangeRateInfo();
        }
        return ExchangeRateHelper.getExchangeRateInfo(originalCurrencyId, targetCurrencyId, exchangeRateTypeId, conversionDate);
    }

    /**
     * @Description: 货币转换
     * @param originalCurrencyId 原始币别
     * @param targetCurrencyId 目标币别
     * @param exchangeRateTypeId 汇率类型
     * @param conversionDate 汇率获取日期
     * @param originalValue 待转换金额
     * @param scale 精度
     * @param roundingMode 舍进模式
     * @return: java.math.BigDecimal
     */
    public static BigDecimal currencyConversion(Long originalCurrencyId, Long targetCurrencyId, Long exchangeRateTypeId,
                                                Date conversionDate, BigDecimal originalValue, Integer scale, RoundingMode roundingMode) {
        // Same currency returns the amount as passed, without applying scale or roundingMode.
        if (targetCurrencyId.equals(originalCurrencyId)) {
            return originalValue;
        }
        /*首先调用汇率服务接口获取【汇率信息】*/
        ExchangeRateInfo exchangeRateInfo = getExchangeRateInfo(originalCurrencyId, targetCurrencyId, exchangeRateTypeId, conversionDate);
        /*健壮性处理返回的 exchangeRateInfo 为空的情况*/
        if (exchangeRateInfo == null) {
            // Null means no rate info came back, so callers must handle a null amount.
            return null;
        }
        return currencyConversion(exchangeRateInfo, originalValue, scale, roundingMode);
    }

    /**
     * @Description: 货币转化
     * @param exchangeRateInfo 汇率信息
     * @param originalValue    待转化金额
     * @param scale            精度
     * @param roundingMode     精度舍进模式
     * @return: java.math.BigDecimal 返回转换后的金额
     */
    public static BigDecimal currencyConversion(ExchangeRateInfo exchangeRateInfo, BigDecimal originalValue, Integer scale, RoundingMode roundingMode) {
        /*获取【报价类型】和【汇率】*/
        Boolean isDirectQuotation = exchangeRateInfo.getQuoteType();
        BigDecimal exchangeRate = exchangeRateInfo.getExchangeRate();
        /*报价类型为true时 mc = mo / r，否则 mc = mo * r*/
        BigDecimal convertedAmount = isDirectQuotation ? originalValue.divide(exchangeRate, scale, roundingMode) : originalValue.multiply(exchangeRate);
        /*按精度及舍进模式处理结果*/
        return convertedAmount.setScale(scale, roundingMode);

    }

    /**
     * @Description: 货币转换
     * @param originalCurrencyId 原始币别
     * @param targetCurrencyId 目标币别
     * @param exchangeRateTypeId 汇率类型
     * @param conversionDate 汇率获取日期
     * @param originalValue 待转换金额
     * @param scale 精度
     * @param dataRoundRule 进整规则
     * @return: java.math.BigDecimal
     */
    public static BigDecimal currencyConversion(Long originalCurrencyId, Long targetCurrencyId ,Long exchangeRateTypeId,
                                                Date conversionDate, BigDecimal originalValue, Integer scale, Long dataRoundRule) {
        // Maps the rounding rule id to a RoundingMode, then uses the id-based conversion above.
        return ExchangeConversionHelper.currencyConversion(originalCurrencyId, targetCurrencyId , exchangeRateTypeId,
                conversionDate, originalValue, scale, DataRoundEnum.getRoundingModeByDataRoundId(dataRoundRule));
    }


}
