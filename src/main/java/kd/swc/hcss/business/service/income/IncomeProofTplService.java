/*
 * Reads and acts on income-proof templates. It queries template rows through IncomeProofTplDao and
 * pulls issue types, receive-way entries and print-template/reason entries from a loaded template
 * object. getReceiveWayIds and getMatchEntryByReceiveWay build on getReceiveWays, which never
 * returns null, so they need no null checks of their own. Status changes take two paths:
 * disableOrEnableBo hands business-object ids to the history-model controller, while decorator
 * picks an operation object by key and invokeOperation runs a named operation locally on loaded
 * data.
 */
package kd.swc.hcss.business.service.income;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.application.newhismodel.IHisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.model.newhismodel.enable.HisEnableParamBo;
import kd.hr.hbp.common.util.HrDomainEntity;
import kd.swc.hcss.business.dao.common.ICommonDao;
import kd.swc.hcss.business.dao.common.impl.CommonDaoImpl;
import kd.swc.hcss.business.dao.income.IncomeProofTplDao;
import kd.swc.hcss.business.service.AbstractHcssService;
import kd.swc.hcss.business.util.DaoFactory;
import kd.swc.hcss.business.web.incometpl.AuditOperation;
import kd.swc.hcss.business.web.incometpl.ConfirmChangeOperation;
import kd.swc.hcss.business.web.incometpl.DisEnableOperation;
import kd.swc.hcss.business.web.incometpl.EnableOperation;
import kd.swc.hcss.business.web.incometpl.TplBaseOperation;
import kd.swc.hcss.common.common.IncomeProofTplCommon;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * @description: 收入证明模板Service
 */

@HrDomainEntity
public class IncomeProofTplService extends AbstractHcssService implements IncomeProofTplCommon {
    private IncomeProofTplDao incomeProofTplDao = DaoFactory.getDao(IncomeProofTplDao.class);

    private ICommonDao commonDao = DaoFactory.getDao(CommonDaoImpl.class);

    /**
     * Returns the print template ids that the common DAO yields for the fixed
     * hcss_incomeproofhandle key, independent of any one template.
     */
    public List<String> getEnablePrintTplIds() {
        return commonDao.getPrintTplIdsByManagePrintTpl("hcss_incomeproofhandle");
    }

    public Map<Long, DynamicObject> getTplMsgMap(Set<Long> tplIdSet) {
        return incomeProofTplDao.getTplMsgMap(tplIdSet);
    }

    /**
     * Both flags start false, so the map always holds both keys, and each comma-separated value
     * can only turn a flag on. For issuetype "1" the result is iselecissue true and ispageissue
     * false; for "1,0" both are true. Values other than 0 and 1 are ignored.
     */
    public Map<String, Boolean> getIssueTypeMap(DynamicObject tplData) {
        Map<String, Boolean> issueTypeMap = new HashMap<>(16);
        issueTypeMap.put("ispageissue", Boolean.FALSE);
        issueTypeMap.put("iselecissue", Boolean.FALSE);
        // 发放方式为逗号分隔的多选值: 1-电子发放, 0-纸质发放
        String issueType = tplData.getString("issuetype");
        String[] split = issueType.split(",");
        for (String value : split) {
            if (SWCStringUtils.equals("1", value)) {
                issueTypeMap.put("iselecissue", Boolean.TRUE);
            }
            if (SWCStringUtils.equals("0", value)) {
                issueTypeMap.put("ispageissue", Boolean.TRUE);
            }
        }
        return issueTypeMap;
    }

    /**
     * A null template and a missing receivewayentry collection both yield a new empty collection,
     * so callers can stream the result without checking for null.
     */
    public DynamicObjectCollection getReceiveWays(DynamicObject tplData) {
        if (tplData == null) {
            return new DynamicObjectCollection();
        }
        DynamicObjectCollection collection = tplData.getDynamicObjectCollection("receivewayentry");
        if (collection == null) {
            return new DynamicObjectCollection();
        }
        return collection;
    }

    /**
     * Keeps entry order and any duplicate ids, since it collects to a list, and returns an empty
     * list for a null template.
     */
    public List<Long> getReceiveWayIds(DynamicObject tplData) {
        DynamicObjectCollection receiveWays = getReceiveWays(tplData);
        return receiveWays.stream().map(data ->
                        data.getLong("receiveway.id"))
                .collect(Collectors.toList());
    }

    /**
     * A null receiveWayId matches the first entry of any kind; otherwise the first entry whose
     * receiveway.id equals it is returned. The result is null when nothing matches or the template
     * has no entries.
     */
    public DynamicObject getMatchEntryByReceiveWay(Long receiveWayId, DynamicObject incomeTpl) {
        DynamicObjectCollection receiveWays = getReceiveWays(incomeTpl);
        return receiveWays.stream()
                .filter(entry -> receiveWayId == null || receiveWayId.equals(entry.getLong("receiveway.id")))
                .findFirst().orElse(null);
    }

    /**
     * Loads org, status, enable and boid for one template id and returns the first row, or null
     * when no row matches.
     */
    public DynamicObject getIncomeProofTplById(Long tplId) {
        QFilter filter = new QFilter("id", "=", tplId);
        DynamicObjectCollection dataCol = incomeProofTplDao.queryDataCol("org.id,org.name,status,enable,boid",
                new QFilter[]{filter});
        if (dataCol.isEmpty()) {
            return null;
        }
        return dataCol.get(0);
    }

    /**
     * Loads only enable and status, and rows come back only for ids that exist, so the result can
     * be shorter than tplIdList.
     */
    public DynamicObjectCollection getIncomeProofTplByIds(List<Long> tplIdList) {
        QFilter filter = new QFilter("id", "in", tplIdList);
        return incomeProofTplDao.queryDataCol("enable,status",
                new QFilter[]{filter});
    }

    /**
     * Finds templates of the same org whose boid differs from boId and that pass ENABLE_FILTER,
     * AUDIT_FILTER and the BaseDataHisHelper history filter, so passing a template's own boid
     * lists the other templates of its org.
     */
    public DynamicObject[] getAuditAndEnableOtherDataArrayByOrg(Long org, Long boId) {
        QFilter filter = new QFilter("org.id", "=", org);
        filter.and(new QFilter("boid", "!=", boId));
        QFilter hisCurrFilter = BaseDataHisHelper.getHisCurrFilter();
        return incomeProofTplDao.getSaveData("org.id,org.name,enable,status,boid,sourcevid",
                new QFilter[]{filter, ENABLE_FILTER, AUDIT_FILTER, hisCurrFilter});
    }

    /**
     * Same query as the method above but without the boid exclusion, so every template of the org
     * that passes the three filters is returned.
     */
    public DynamicObject[] getAuditAndEnableDataArrayByOrg(Long org) {
        QFilter filter = new QFilter("org.id", "=", org);
        QFilter hisCurrFilter = BaseDataHisHelper.getHisCurrFilter();
        return incomeProofTplDao.getSaveData("org.id,org.name,enable,status,boid,sourcevid",
                new QFilter[]{filter, ENABLE_FILTER, AUDIT_FILTER, hisCurrFilter});
    }

    /**
     * A null printTplId or reasonId acts as a wildcard. An entry matches only if it has at least
     * one reason row, so an entry with no reasons never matches, even when reasonId is null. A
     * null template matches no entry.
     */
    public DynamicObject getMatchEntryByReasonAndPrintTpl(DynamicObject incomeTpl, Long reasonId, String printTplId) {
        if (incomeTpl == null) {
            return null;
        }
        // 按打印模板和申请原因匹配分录
        return incomeTpl.getDynamicObjectCollection("entryentity").stream()
                .filter(entry -> {
                    // Entries are tested in stored order and findFirst keeps the earliest match,
                    // so when several entries qualify the first one listed wins.
                    if (!(printTplId == null || printTplId.equals(entry.getString("printtpl.id")))) {
                        return false;
                    }
                    DynamicObjectCollection reasonMul = entry.getDynamicObjectCollection("mulreasonentry");
                    for (DynamicObject reason : reasonMul) {
                        if (!(reasonId == null || reasonId.equals(reason.getLong("fbasedataid.id")))) {
                            continue;
                        }
                        return true;
                    }
                    return false;
                })
                .findFirst().orElse(null);
    }

    /**
     * Sends one request covering every id in boIdList for the hcss_incomeproofscheme entity, using
     * a newly created HisModelController; the disabled flag is passed through as given.
     */
    public void disableOrEnableBo(List<Long> boIdList, boolean disabled) {
        IHisModelController hisModelController = new HisModelController();
        HisEnableParamBo hisEnableParamBo = new HisEnableParamBo();
        HisBaseBo hisBaseBo = new HisBaseBo();
        hisBaseBo.setEntityNumber("hcss_incomeproofscheme");
        hisBaseBo.setBoIdList(boIdList);
        hisEnableParamBo.setHisBaseBo(hisBaseBo);
        hisEnableParamBo.setDisabled(disabled);
        hisModelController.disableOrEnableBo(hisEnableParamBo);
    }

    /**
     * Maps an operation key to a new operation object on each call, so for example
     * "auditconfirmchange" yields a ConfirmChangeOperation. Any other key leaves baseOperation
     * null, so callers must check before use, and a null key throws NullPointerException in the
     * switch.
     */
    public TplBaseOperation decorator(String operationKey) {
        TplBaseOperation baseOperation = null;
        switch (operationKey) {
            case "enable":
                baseOperation = new EnableOperation();
                break;
            case "audit":
                baseOperation = new AuditOperation();
                break;
            case "disable":
                baseOperation = new DisEnableOperation();
                break;
            case "auditconfirmchange":
                baseOperation = new ConfirmChangeOperation();
                break;
            default:
                break;
        }
        return baseOperation;
    }

    /**
     * Runs opName on dataArray in the current process with the ishasright variable set to "true"
     * in the operate option, and returns the platform's OperationResult as is.
     */
    public OperationResult invokeOperation(DynamicObject[] dataArray, String opName) {
        OperationServiceImpl opImpl = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        operateOption.setVariableValue("ishasright", "true");
        return opImpl.localInvokeOperation(opName, dataArray, operateOption);
    }
}
