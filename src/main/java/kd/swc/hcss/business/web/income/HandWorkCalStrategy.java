/*
 * Performs no calculation: whatever the parameters, cal returns a success holding one default
 * result from RevenueFieldCalResult.getInstance().
 */
package kd.swc.hcss.business.web.income;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.swc.hcss.common.entity.RevenueFieldCalResult;
import kd.swc.hcss.common.util.BaseResult;

public class HandWorkCalStrategy implements IncomeCalGenerator {

	@Override
	public BaseResult<List<RevenueFieldCalResult>> cal(Map<String, Object> param) {
		return BaseResult.success(Collections.singletonList(RevenueFieldCalResult.getInstance()));
	}

}
