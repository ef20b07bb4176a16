/*
 * Evaluates an income expression whose items refer to other revenue fields and returns its value
 * in one statistics currency. cal extracts the expression tokens, loads the referenced fields and
 * calculates each one through IncomeCalGenerator.generateWith. exchangeRate then converts and sums
 * each field's results into the currency given under param currency. A missing rate produces a
 * fail listing the messages. Otherwise item tokens are replaced by their totals, the token list is
 * evaluated by CalculatorHelper and rounded. Exceptions are logged and turned into a success
 * holding one default result.
 */
package kd.swc.hcss.business.web.income;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.dao.common.ICommonDao;
import kd.swc.hcss.business.dao.common.impl.CommonDaoImpl;
import kd.swc.hcss.business.helper.CalculatorHelper;
import kd.swc.hcss.business.helper.CueHelper;
import kd.swc.hcss.business.helper.ExchangeConversionHelper;
import kd.swc.hcss.business.service.income.RevenueFieldService;
import kd.swc.hcss.business.util.DaoFactory;
import kd.swc.hcss.common.common.HcssCommon;
import kd.swc.hcss.common.entity.ExchangeRateDetailDTO;
import kd.swc.hcss.common.entity.ExpressionDTO;
import kd.swc.hcss.common.entity.RevenueFieldCalResult;
import kd.swc.hcss.common.enums.DataRoundEnum;
import kd.swc.hcss.common.enums.ExpTypeEnum;
import kd.swc.hcss.common.enums.IncomeValueSourceEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.exchangerate.ExchangeRateInfo;

public class ExpressionCalStrategy implements IncomeCalGenerator, HcssCommon {

	private static final Log log = LogFactory.getLog(ExpressionCalStrategy.class);
	private RevenueFieldService revenueFieldService = DomainFactory.getInstance(RevenueFieldService.class);
	private ICommonDao commonDao = DaoFactory.getDao(CommonDaoImpl.class);

	@Override
	public BaseResult<List<RevenueFieldCalResult>> cal(Map<String, Object> param) {
		try {
			// String.valueOf turns a missing valueexp into the text null rather than failing here.
			String expression = String.valueOf(param.get("valueexp"));
			List<ExpressionDTO> expressionList = revenueFieldService.extractMessage(expression);
			QFilter filter = revenueFieldService.getExpressionIdFilter(expressionList);
			DynamicObjectCollection fieldCol = revenueFieldService.queryRevenueFieldCol(new QFilter[]{filter}, "");
			// Only employee, exchange-rate date and bill id are passed on to each field's own
			// calculation map.
			Map<String, Object> editMap = new HashMap<>(16);
			editMap.put("employee", param.get("employee"));
			editMap.put("exratedate", param.get("exratedate"));
			editMap.put("billId", param.get("billId"));
			// Collectors.toMap throws on a duplicate id; like any exception in this method, it
			// ends in the catch below.
			Map<Long, Map<String, Object>> idDataMap = fieldCol.stream()
					.collect(Collectors.toMap(data -> data.getLong("id"), data -> {
						return revenueFieldService.getRevenueFieldCalMap(data, editMap);
					}));

			Map<Long, List<RevenueFieldCalResult>> resultListMap = new HashMap<>(idDataMap.size());

			// Each referenced field is calculated by the strategy named by its valuesource code,
			// giving results that may span several currencies.
			idDataMap.forEach((id, map) -> {
				resultListMap.put(id, IncomeCalGenerator.generateWith(
						IncomeValueSourceEnum.getNameByCode(String.valueOf(map.get("valuesource"))), map).getData());
			});

			// 不同币别的收入折算成统计币别
			Long statisticsCurrencyId = (Long) param.get("currency");
			DynamicObject currency = getCurrency(statisticsCurrencyId);
			String sign = currency.getString("sign");
			String statisticsCurrencyName = currency.getString("name");
			Integer scale = currency.getInt("amtprecision");
			// This result serves as the template cloned for every per-field total and also as the
			// final answer; its value starts as null.
			RevenueFieldCalResult result = new RevenueFieldCalResult(statisticsCurrencyId, statisticsCurrencyName,
					scale, sign, null, "");

			Long dataRoundId = (Long) param.get("dataround");
			Long exchangeRateTypeId = (Long) param.get("exratetable");
			Date exchangeRateDate = (Date) param.get("exratedate");
			Set<String> errorSet = new HashSet<>(16);
			Map<Long, RevenueFieldCalResult> resultMap = exchangeRate(resultListMap, result, dataRoundId,
					exchangeRateTypeId, exchangeRateDate, errorSet);
			// Rates are checked before any substitution, because a field with an unconverted
			// amount holds only a partial total.
			if (!errorSet.isEmpty()) {
				BaseResult<List<RevenueFieldCalResult>> fail = BaseResult.fail(JSON.toJSONString(errorSet));
				fail.setData(Collections.singletonList(RevenueFieldCalResult.getInstance()));
				return fail;
			}

			// ITEM tokens hold a revenue field id as text. Each is replaced by that field's
			// converted total, with null becoming 0, so the calculator sees only numbers, and the
			// rate details behind it are merged into the final result.
			expressionList.forEach(expressionDTO -> {
				if (ExpTypeEnum.ITEM == expressionDTO.getExpTypeEnum()) {
					RevenueFieldCalResult calResult = resultMap.get(Long.parseLong(expressionDTO.getContent()));
					BigDecimal fieldValue = calResult.getValue();
					expressionDTO.setContent(fieldValue == null ? "0" : fieldValue.toPlainString());
					result.getRateInfoMap().putAll(calResult.getRateInfoMap());
				}
			});
			BigDecimal value = CalculatorHelper.suffixCalculator(expressionList);
			// Rounds to the statistics currency's amount precision with the mode of the chosen
			// data-round rule; for example, 1234.567 at precision 2 under a half-up rule becomes
			// 1234.57.
			value = value.setScale(scale, DataRoundEnum.getRoundingModeByDataRoundId(dataRoundId));
			result.setValue(value);
			result.setShowValue(result.getSign() + (result.getValue() == null ? ""
					: CueHelper.fmtMicrometer(result.getValue().toPlainString())));
			return BaseResult.success(Collections.singletonList(result));
		} catch (Exception e) {
			log.warn("Error cal :", e);
			return BaseResult.success(Collections.singletonList(RevenueFieldCalResult.getInstance()));
		}

	}

	private DynamicObject getCurrency(Long currencyId) {
		return commonDao.getCurrency(currencyId);
	}

	/**
	 * Gives each field its own clone of the template, so totals and rate details never mix between
	 * fields. A failed rate lookup adds a message to errorSet and skips that amount, and the set
	 * keeps one copy when several amounts miss the same rate.
	 */
	private Map<Long, RevenueFieldCalResult> exchangeRate(Map<Long, List<RevenueFieldCalResult>> resultListMap,
			RevenueFieldCalResult result, Long dataRoundId, Long exchangeRateTypeId, Date conversionDate,
			Set<String> errorSet) {

		Map<Long, RevenueFieldCalResult> resultMap = new HashMap<>(resultListMap.size());

		resultListMap.forEach((id, resultList) -> {
			RevenueFieldCalResult clone = result.clone();
			resultList.forEach(calResult -> {
				Long statisticsCurrencyId = clone.getCurrencyId();
				// A currency id of 0 marks a result with no currency of its own, which is taken as
				// already in the statistics currency.
				Long currencyId = calResult.getCurrencyId() == 0 ? statisticsCurrencyId : calResult.getCurrencyId();
				Integer scale = clone.getScale();
				BigDecimal calValue = calResult.getValue() == null ? BigDecimal.ZERO : calResult.getValue();
				ExchangeRateInfo rateInfo = ExchangeConversionHelper.getExchangeRateInfo(currencyId,
						statisticsCurrencyId, exchangeRateTypeId, conversionDate);
				if (rateInfo == null) {
					// Without a conversion date the rate cannot be looked up, so a different
					// message is reported than for a date that has no rate.
					if (conversionDate == null) {
						setErrorMsg(errorSet, ResManager.loadKDString("收入信息涉及手工指定汇率日期，无法自动计算。",
								"ExpressionCalStrategy_1", "swc-hcss-business"));
					} else {
						setErrorMsg(errorSet,
								MessageFormat.format(
										ResManager.loadKDString("找不到{0}-{1}的汇率，请维护汇率。", "ExpressionCalStrategy_0",
												"swc-hcss-business"),
										calResult.getCurrencyName(), clone.getCurrencyName()));
					}
				} else {
					// Each amount is rounded to the statistics precision as it is converted, then
					// added to the field's running total.
					BigDecimal value = ExchangeConversionHelper.currencyConversion(rateInfo, calValue, scale,
							DataRoundEnum.getRoundingModeByDataRoundId(dataRoundId));
					clone.addValue(value);
					clone.addRateInfo(currencyId, new ExchangeRateDetailDTO(rateInfo, currencyId, statisticsCurrencyId,
							conversionDate, exchangeRateTypeId));
				}
			});
			resultMap.put(id, clone);
		});
		return resultMap;
	}

	private void setErrorMsg(Set<String> errorSet, String msg) {
		errorSet.add(msg);
	}
}
