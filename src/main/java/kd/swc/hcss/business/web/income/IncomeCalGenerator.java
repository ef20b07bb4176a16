/*
 * Defines the strategy contract for computing an income field, plus a static entry point that
 * picks the strategy by name. generateWith looks the name up in the extension factory for this
 * interface and runs that strategy's cal with the given parameters.
 */
package kd.swc.hcss.business.web.income;

import com.alibaba.fastjson.JSON;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.extension.ExtensionFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hcss.common.common.RevenueFieldCommon;
import kd.swc.hcss.common.entity.RevenueFieldCalResult;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

public interface IncomeCalGenerator extends RevenueFieldCommon {

	Log LOGGER = LogFactory.getLog(IncomeCalGenerator.class);

	ExtensionFactory<IncomeCalGenerator> GENERATOR_MAP = ExtensionFactory.getExtensionFacotry(IncomeCalGenerator.class);

	BaseResult<List<RevenueFieldCalResult>> cal(Map<String, Object> param);

	static BaseResult<List<RevenueFieldCalResult>> generateWith(String name, Map<String, Object> param) {
		if (SWCStringUtils.isEmpty(name)) {
			return BaseResult.fail(JSON.toJSONString(Collections.singleton("Name Null")));
		}
		// Lookup failures and exceptions thrown by the strategy itself, such as
		// CustomCalStrategy's exception for an empty plugpath, both become a fail result rather
		// than propagating.
		try {
			IncomeCalGenerator extension = GENERATOR_MAP.getExtension(name);
			return extension.cal(param);
		} catch (Exception e) {
			LOGGER.warn("Error occurs when generate IncomeCalGenerator With ", e);
			return BaseResult.fail(JSON.toJSONString(Collections.singleton("System Error")));
		}
	}
}
