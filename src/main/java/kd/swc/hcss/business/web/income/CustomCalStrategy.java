/*
 * Hands an income-proof calculation to a service class named by the plugpath entry of the
 * parameter map, then maps the service's DTO rows onto RevenueFieldCalResult objects. If there is
 * no usable service or the service answers null, the result is a success holding one default
 * result. If the service reports failure, the result is a fail carrying its errors as JSON plus
 * the same default data.
 */
package kd.swc.hcss.business.web.income;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.sdk.swc.hcss.common.dto.income.RevenueCalResultColDTO;
import kd.sdk.swc.hcss.common.dto.income.RevenueCalResultDTO;
import kd.sdk.swc.hcss.service.api.IIncomeProofCalService;
import kd.swc.hcss.common.entity.RevenueFieldCalResult;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.springframework.beans.BeanUtils;

public class CustomCalStrategy implements IncomeCalGenerator {

	private static final Log log = LogFactory.getLog(CustomCalStrategy.class);

	@Override
	public BaseResult<List<RevenueFieldCalResult>> cal(Map<String, Object> param) {
		String plugPath = (String) param.get("plugpath");
		// A null here covers both a class that does not implement IIncomeProofCalService and one
		// whose creation threw; neither case stops the calculation.
		IIncomeProofCalService service = getService(plugPath);
		if (service == null) {
			return BaseResult.success(Collections.singletonList(RevenueFieldCalResult.getInstance()));
		}
		RevenueCalResultColDTO calResultCol = service.calIncomeProof(param);
		if (calResultCol == null) {
			return BaseResult.success(Collections.singletonList(RevenueFieldCalResult.getInstance()));
		}
		Boolean success = calResultCol.getSuccess();
		// A null flag counts as failure, so the service must set it to true for its rows to be
		// used.
		if (success != null && success) {
			List<RevenueCalResultDTO> calResultList = calResultCol.getCalResultList();
			List<RevenueFieldCalResult> resultList = new ArrayList<>(calResultList.size());
			calResultList.forEach(calResultDTO -> {
				// The placeholder values remain only where the DTO has no matching property, since
				// BeanUtils.copyProperties copies same-named properties onto the target.
				RevenueFieldCalResult result = new RevenueFieldCalResult(0L, "", 0, "", null, "");
				BeanUtils.copyProperties(calResultDTO, result);
				resultList.add(result);
			});
			return BaseResult.success(resultList);
		} else {
			Set<String> errors = calResultCol.getErrors();
			// If the service gave no error set, the fail message stays empty.
			String errorString = "";
			if (errors != null) {
				errorString = JSON.toJSONString(errors);
			}
			BaseResult<List<RevenueFieldCalResult>> fail = BaseResult.fail(errorString);
			fail.setData(Collections.singletonList(RevenueFieldCalResult.getInstance()));
			return fail;
		}
	}

	/**
	 * 获取收入证明计算服务
	 *
	 * @param className
	 *            服务实现类名
	 * @return 收入证明计算服务
	 */
	private IIncomeProofCalService getService(String className) {
		// An empty class name is handled differently from a bad class: it throws, and the
		// exception leaves cal uncaught.
		if (SWCStringUtils.isEmpty(className)) {
			throw new RuntimeException(String.format(Locale.ROOT,
					ResManager.loadKDString("%s对应的服务实现未找到。", "ServiceFactory_0", "swc-hsas-servicehelper"), className));
		}
		try {
			Object service = TypesContainer.createInstance(className);
			if (!(service instanceof IIncomeProofCalService)) {
				return null;
			}
			return (IIncomeProofCalService) service;
		} catch (Exception ex) {
			log.info("CustomCal error : {}", ex.getMessage());
			return null;
		}
	}

}
