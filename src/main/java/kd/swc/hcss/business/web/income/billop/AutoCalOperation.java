/*
 * Fills in the calculated income-info entries of each bill, then hands every bill on to the
 * wrapped operation. A bill is calculated only when no custom template was uploaded and its deal
 * status is still empty. The revenue fields come from the bill's print template. The service
 * returns values and errors per revenue field id, and each field becomes one entry row holding its
 * joined values and a shortened error text.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.model.income.IncomeDealCalResultDTO;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * @Description 计算收入信息
 *
 */
public class AutoCalOperation extends BaseOperationDecorator {

    private static final Log LOGGER = LogFactory.getLog(AutoCalOperation.class);
    private IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);

    public AutoCalOperation(BaseOperation proxy) {
        super(proxy);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArr, String operationKey) {
        for (DynamicObject billData : billDataArr) {
            this.autoCalIncomeInfo(billData);
        }
        return super.operation(billDataArr, operationKey);
    }

    private void autoCalIncomeInfo(DynamicObject billData) {
        String dealStatus = billData.getString("dealstatus");
        boolean isUpload = billData.getBoolean("isuploadtpl");
        // Bills with an uploaded template, or already in a deal status, are left as they are and
        // only passed through.
        if (isUpload) { return; }
        if (SWCStringUtils.isNotEmpty(dealStatus)) { return; }
        String printTplId = billData.getString("printtpl.id");
        DynamicObjectCollection revenueFieldCol = this.incomeProofBillService.getRevenueFieldCol(printTplId);
        IncomeDealCalResultDTO calIncomeInfo = incomeProofBillService.calIncomeInfo(billData, revenueFieldCol, null);
        // A null result from the service leaves the bill unchanged.
        if (calIncomeInfo == null) { return; }
        Map<Long, List<String>> resultMap = calIncomeInfo.getResultMap();
        Map<Long, Set<String>> errorSetMap = calIncomeInfo.getErrorMap();
        List<Map<String, Object>> calValueMapList = new ArrayList<>(resultMap.size());
        for (Map.Entry<Long, List<String>> fieldEntry : resultMap.entrySet()) {
            Long revenueFieldId = fieldEntry.getKey();
            List<String> calValueList = fieldEntry.getValue();
            Map<String, Object> calValueMap = new HashMap<>(16);
            // Values for one field are joined with commas, e.g. [1000, 2000] becomes "1000,2000",
            // and a null list gives an empty string. The same text fills both calvalue and
            // checkvalue.
            String numberStr = calValueList == null ? "" : String.join(",", calValueList);
            calValueMap.put("revenuefield", revenueFieldId);
            calValueMap.put("calvalue", numberStr);
            calValueMap.put("checkvalue", numberStr);
            // Fields with no entry in the error map get an empty description, because
            // getErrorString accepts null.
            calValueMap.put("entdescription", this.getErrorString(errorSetMap.get(revenueFieldId)));
            calValueMapList.add(calValueMap);
        }
        this.incomeProofBillService.setIncomeProofBillIncomeInfoEntry(billData, calValueMapList);
    }

    /**
     * Errors are joined with spaces and logged in full, then cut to the first 200 characters for
     * the description. A null or empty set returns an empty string.
     */
    private String getErrorString(Set<String> errorSet){
        String errorString = "";
        if (errorSet != null && !errorSet.isEmpty()) {
            errorString = String.join(" ", errorSet);
            LOGGER.info("auto cal is error :{}", errorString);
            errorString = errorString.length() > 200 ? errorString.substring(0, 200) : errorString;
        }
        return errorString;
    }
}
