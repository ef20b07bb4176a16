/*
 * Totals one employee's amounts for a standard item, producing one result per currency. Each row's
 * amount is rounded to its currency's precision before being added to that currency's running
 * total. The total's display text is rebuilt after every addition.
 */
package kd.swc.hcss.business.web.income;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.helper.CueHelper;
import kd.swc.hcss.business.service.income.RevenueFieldService;
import kd.swc.hcss.common.entity.RevenueFieldCalResult;
import kd.swc.hcss.common.util.BaseResult;

public class StandardCalStrategy implements IncomeCalGenerator {

	private RevenueFieldService revenueFieldService = DomainFactory.getInstance(RevenueFieldService.class);

	@Override
	public BaseResult<List<RevenueFieldCalResult>> cal(Map<String, Object> param) {
		Long employeeId = (Long) param.get("employee");
		Long standardItemId = (Long) param.get("standarditem");
		DynamicObjectCollection dataCol = revenueFieldService.getStandardItems(employeeId, standardItemId);
		List<RevenueFieldCalResult> resultList = new ArrayList<>(dataCol.size());
		Map<Long, RevenueFieldCalResult> currencyMap = new HashMap<>(16);
		dataCol.forEach(data -> {
			BigDecimal amount = new BigDecimal(data.getString("amount"));
			// 获取数据对应币别id
			Long currencyId = data.getLong("currency.id");
			// 按币别金额精度设置精度
			amount = amount.setScale(data.getInt("currency.amtprecision"), RoundingMode.HALF_UP);
			// The first row of a currency creates its total starting at zero; later rows find it
			// in the map and add to it. For example, rows of 10.005 and 2.5 in a currency with
			// precision 2 round half-up to 10.01 and 2.50, giving 12.51.
			RevenueFieldCalResult result = currencyMap.getOrDefault(currencyId, new RevenueFieldCalResult(currencyId,
					data.getString("currency.name"), data.getInt("currency.amtprecision"), data.getString("currency.sign"), BigDecimal.ZERO, ""));
			result.addValue(amount);
			result.setShowValue(result.getSign()+(result.getValue() == null ? "" : CueHelper.fmtMicrometer(result.getValue().toPlainString())));
			currencyMap.put(currencyId,result);
		});
        // Results follow HashMap order, so currencies come back in no fixed order; with no rows
        // the result is a success with an empty list.
        resultList.addAll(currencyMap.values());
		return BaseResult.success(resultList);
	}

}
