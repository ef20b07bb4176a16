/*
 * Serves the income proof request and handling bills. It drives form field linkage by walking a
 * directed graph of field controls, and routes each bill operation to a chain of decorating
 * operation objects. It builds permission filters from data rules and permitted organizations.
 * Bills are rendered to PDF through the platform print services, either for preview URLs or as
 * files handed to electronic signing, and signed documents are stored back as attachments on the
 * handling bill. Person, activity and generic data access go through handles from the base
 * service, persistence goes through the DAO fields, and signing calls and attachment binding run
 * in their own new transactions.
 */
package kd.swc.hcss.business.service.income;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.graph.GraphBuilder;
import com.google.common.graph.MutableGraph;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mservice.print.BosPrintBusinessService;
import kd.bos.orm.query.QFilter;
import kd.bos.print.api.PrintParam;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.business.metedata.service.AbstractTplService;
import kd.bos.print.business.metedata.service.PrintTplService;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.service.ServiceFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.bos.svc.util.print.PrtTaskResultServiceHelper;
import kd.bos.url.UrlService;
import kd.hr.hbp.common.model.econtract.ContractView;
import kd.hr.hbp.common.model.econtract.SignReqParam;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.hr.hbp.common.util.DomainFactory;
import kd.hr.hbp.common.util.HrDomainEntity;
import kd.swc.hcss.business.dao.income.AgentIncomeProofBillDao;
import kd.swc.hcss.business.dao.income.IncomeProofBillDao;
import kd.swc.hcss.business.dao.income.IncomeProofBillIssueLogDao;
import kd.swc.hcss.business.dao.income.IncomeProofHandleDao;
import kd.swc.hcss.business.handle.orm.ActivityDataHandle;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.business.handle.orm.PersonDataHandle;
import kd.swc.hcss.business.helper.CueHelper;
import kd.swc.hcss.business.helper.FileHelper;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.model.income.IncomeBillIssueTypeDTO;
import kd.swc.hcss.business.model.income.IncomeDealCalResultDTO;
import kd.swc.hcss.business.mservice.econtract.IEcontractService;
import kd.swc.hcss.business.mservice.person.IStrategyService;
import kd.swc.hcss.business.mservice.salarymamager.ISalaryManagerService;
import kd.swc.hcss.business.service.AbstractHcssService;
import kd.swc.hcss.business.util.DaoFactory;
import kd.swc.hcss.business.web.income.billop.AbandonOperation;
import kd.swc.hcss.business.web.income.billop.AutoCalOperation;
import kd.swc.hcss.business.web.income.billop.AutoSignOperation;
import kd.swc.hcss.business.web.income.billop.BaseOperation;
import kd.swc.hcss.business.web.income.billop.BeginCheckApproveOperation;
import kd.swc.hcss.business.web.income.billop.CheckApproveOperation;
import kd.swc.hcss.business.web.income.billop.ClaimedOperation;
import kd.swc.hcss.business.web.income.billop.DownCustomAttOperation;
import kd.swc.hcss.business.web.income.billop.FirmCommitOperation;
import kd.swc.hcss.business.web.income.billop.IssueOperation;
import kd.swc.hcss.business.web.income.billop.ReSignOperation;
import kd.swc.hcss.business.web.income.billop.ReceivedDealOperation;
import kd.swc.hcss.business.web.income.billop.ReceivedOperation;
import kd.swc.hcss.business.web.income.billop.SaveDealOperation;
import kd.swc.hcss.business.web.income.billop.SaveOperation;
import kd.swc.hcss.business.web.income.billop.SignBackOperation;
import kd.swc.hcss.business.web.income.billop.StatusOperation;
import kd.swc.hcss.business.web.income.billop.SubmitOperation;
import kd.swc.hcss.business.web.income.billop.UnSubmitOperation;
import kd.swc.hcss.business.web.income.billop.ViewFlowChartOperation;
import kd.swc.hcss.business.web.income.billop.ViewIssueLogOperation;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.entity.ExchangeRateDetailDTO;
import kd.swc.hcss.common.entity.RevenueFieldCalResult;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @description: 收入证明申请单服务类
 */
@HrDomainEntity
public class IncomeProofBillService extends AbstractHcssService implements IncomeProofCommon {
    private static final Log LOGGER = LogFactory.getLog(IncomeProofBillService.class);
    /**
     * Connect timeout in milliseconds for downloading the signed file in setAttachemnts. If the
     * server does not accept within 3000 ms, that method logs the error and attaches nothing.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 3000;
    /**
     * Read timeout in milliseconds on the same download connection. It applies while the stream is
     * being read during the upload step, not only while the connection opens.
     */
    private static final int DEFAULT_READ_TIMEOUT = 5000;
    /**
     * DAO for the self-service bill entity hcss_incomeproofbill. saveOrUpdateIncomeBillData picks
     * it by entity name, and the getSave... lookups load from it.
     */
    private IncomeProofBillDao incomeProofBillDao = DaoFactory.getDao(IncomeProofBillDao.class);
    /**
     * DAO for the agent bill entity hcss_agentincomeproofbill. It is only reached through
     * saveOrUpdateIncomeBillData.
     */
    private AgentIncomeProofBillDao agentIncomeProofBillDao = DaoFactory.getDao(AgentIncomeProofBillDao.class);
    /**
     * DAO for the handling bill hcss_incomeproofhandle. Most queries, permission checks and
     * signing lookups in this class read through it.
     */
    private IncomeProofHandleDao incomeProofBillHandleDao = DaoFactory.getDao(IncomeProofHandleDao.class);
    /**
     * DAO for issue log rows (hcss_issueprooflog) written by saveIncomeProofBillIssuedLog and read
     * by getBillIdByIssueLogId.
     */
    private IncomeProofBillIssueLogDao incomeProofBillIssueLogDao = DaoFactory.getDao(IncomeProofBillIssueLogDao.class);
    private IncomeProofTplService incomeProofTplService = DomainFactory.getInstance(IncomeProofTplService.class);
    /**
     * Supplies revenue field queries for getRevenueFieldCol and the per-field calculation used by
     * calIncomeInfo.
     */
    private RevenueFieldService revenueFieldService = DomainFactory.getInstance(RevenueFieldService.class);
    /**
     * Each key is a three-slot pattern compared position by position with the array given to
     * showHideButtons; a null slot matches any value. Guava keeps build order when iterating, so
     * buttons are collected in the order listed here.
     */
    private static final Map<String[], List<String>> BUTTON_MAP = ImmutableMap.<String[], List<String>>builder()
            .put(new String[]{"A", null, null}, Arrays.asList("save", "bar_viewflowchart")) //保存 、 查看流程图
            .put(new String[]{"B", null, null}, Arrays.asList("modify", "firmcommit", "bar_viewflowchart")) //编辑、确定收入、 查看流程图
            .put(new String[]{"C", null, null}, Collections.singletonList("bar_viewflowchart")) //查看流程图
            .put(new String[]{"I", "false", "0"}, Collections.singletonList("issued")) //提前出具
            .put(new String[]{"I", "false", "1"}, Collections.singletonList("resign")) //重新签署
            .put(new String[]{"I", "true", null}, Collections.singletonList("receiveddeal")) //确认领取
            .put(new String[]{"K", "false", "0"}, Arrays.asList("issued", "claimed")) //提前出具、已出具
            .put(new String[]{"K", "false", "1"}, Collections.singletonList("claimed")) //已出具
            .put(new String[]{"K", "true", null}, Collections.singletonList("claimed")) //已出具
            .put(new String[]{"S", null, null}, Collections.emptyList()) //作废
            .put(new String[]{"F", null, null}, Collections.singletonList("resign")) //重新签署
            .build();

    /**
     * A fresh graph with new DTO nodes is built on each call, so state that dealRule leaves on
     * nodes during one traversal never carries over to another call's graph.
     */
    public MutableGraph<IncomeBillControlDTO> getFieldControlGraph() {
        MutableGraph<IncomeBillControlDTO> graph = GraphBuilder.directed().build();

        IncomeBillControlDTO applyReason = new IncomeBillControlDTO("applyreason");
        IncomeBillControlDTO isUploadTpl = new IncomeBillControlDTO("isuploadtpl");
        IncomeBillControlDTO printTpl = new IncomeBillControlDTO("printtpl");
        IncomeBillControlDTO econTpl = new IncomeBillControlDTO("econtpl");
        IncomeBillControlDTO issueType = new IncomeBillControlDTO("issuetype");
        IncomeBillControlDTO receiveWay = new IncomeBillControlDTO("receiveway");
        // 构建控件  申请原因- 》 上传模板 -》 打印模板 -》签署模板 -》 出具类型 》 领取方式
        graph.putEdge(applyReason, printTpl);
        graph.putEdge(applyReason, isUploadTpl);
        graph.putEdge(printTpl, econTpl);
        graph.putEdge(isUploadTpl, printTpl);
        // Two routes reach printtpl (from applyreason and from isuploadtpl) and two reach
        // issuetype (from isuploadtpl and from econtpl), so a traversal can arrive at those nodes
        // more than once. Both traversal methods end only because these edges form no cycle.
        graph.putEdge(isUploadTpl, issueType);
        graph.putEdge(econTpl, issueType);
        graph.putEdge(issueType, receiveWay);
        return graph;
    }

    /**
     * lawentity is added without edges. A traversal started from it touches only itself, and a
     * traversal started from any other node never reaches it.
     */
    public MutableGraph<IncomeBillControlDTO> getDealFieldControlGraph() {
        IncomeBillControlDTO lawEntity = new IncomeBillControlDTO("lawentity");
        MutableGraph<IncomeBillControlDTO> graph = getFieldControlGraph();
        graph.addNode(lawEntity);
        return graph;
    }

    /**
     * 字段初始化
     *
     * @param changeField 控件
     * @param billData    表单数据
     * @param graph       字段有向图
     * @param resultMap   返回结果map
     */
    public void fieldInitData(IncomeBillControlDTO changeField, DynamicObject billData, MutableGraph<IncomeBillControlDTO> graph, Map<String, IncomeBillControlDTO> resultMap) {
        String fieldKey = changeField.getFieldKey();
        // The value is refreshed from billData on every visit, including when this field key is
        // already present in resultMap.
        changeField.setValue(billData.get(fieldKey));
        // resultMap doubles as the visited set, keyed by field key, so dealRule runs once per key.
        // The second arrival at printtpl, first via applyreason and then via isuploadtpl, only
        // refreshes the value and continues into its successors.
        if (!resultMap.containsKey(fieldKey)) {
            changeField.dealRule(changeField, billData);
            resultMap.put(fieldKey, changeField);
            //处理与控件关联的其他可见性
            List<IncomeBillControlDTO> associatedControls = changeField.getAssociatedControls();
            if (associatedControls != null) {
                associatedControls.forEach(data -> {
                    resultMap.put(data.getFieldKey(), data);
                });
            }
        }
        // Guava's successors throws IllegalArgumentException for a node that is not in the graph.
        // The starting control must therefore be a node the graph holds under the DTO's own
        // equality.
        Set<IncomeBillControlDTO> successors = graph.successors(changeField);
        if (successors == null) {
            return;
        }
        // Depth-first recursion into every successor. Starting at applyreason, it visits every
        // field node of getFieldControlGraph; lawentity is not reached in the deal graph.
        for (IncomeBillControlDTO controlDTO : successors) {
            fieldInitData(controlDTO, billData, graph, resultMap);
        }
    }

    /**
     * 字段属性改变
     *
     * @param changeField 控件
     * @param billData    表单数据
     * @param graph       字段有向图
     * @param resultMap   返回结果map
     */
    public void fieldPropertyChanged(IncomeBillControlDTO changeField, DynamicObject billData, MutableGraph<IncomeBillControlDTO> graph, Map<String, IncomeBillControlDTO> resultMap) {
        // The same node precondition applies here. A field with no successors returns at once, so
        // neither its rule nor its associated controls are processed.
        Set<IncomeBillControlDTO> successors = graph.successors(changeField);
        if (successors == null) {
            return;
        }
        //改变字段处理规则
        changeField.dealRule(changeField, billData);
        for (IncomeBillControlDTO controlDTO : successors) {
            Object value = billData.get(controlDTO.getFieldKey());
            controlDTO.setValue(value);
            // The boolean from dealRule decides whether the change goes one level deeper. Example:
            // changing applyreason re-evaluates printtpl and isuploadtpl; if only isuploadtpl
            // reports a change, the walk continues from it to printtpl and issuetype, while
            // econtpl is re-evaluated only if printtpl reports a change.
            boolean isChange = controlDTO.dealRule(changeField, billData);
            // Every direct successor is put into resultMap whether or not it changed, so the
            // caller always receives its re-evaluated state.
            resultMap.put(controlDTO.getFieldKey(), controlDTO);
            //处理与控件关联的其他可见性
            List<IncomeBillControlDTO> associatedControls = controlDTO.getAssociatedControls();
            if (associatedControls != null) {
                associatedControls.forEach(data -> resultMap.put(data.getFieldKey(), data));
            }
            if (isChange) {
                fieldPropertyChanged(controlDTO, billData, graph, resultMap);

            }
        }
        //处理与控件关联的其他可见性
        List<IncomeBillControlDTO> associatedControls = changeField.getAssociatedControls();
        if (associatedControls != null) {
            associatedControls.forEach(data -> {
                resultMap.put(data.getFieldKey(), data);
            });
        }
    }

    /**
     * 获取登录用户主任职组织等信息
     *
     * @return
     */
    public Map<String, Object> getCurPersonInfo() {
        BaseResult<Map<String, Object>> baseResult = ((PersonDataHandle) getDataHandle(HandleTypeEnum.PERSON_HANDLE)).getPersonInfo();
        // On failure the caller gets Collections.EMPTY_MAP, which is immutable, so callers must
        // not add entries to the result.
        if (!baseResult.isSuccess()) {
            return Collections.EMPTY_MAP;
        }
        return baseResult.getData();
    }

    /**
     * 获取个人主任职组织等信息
     *
     * @param personId 人员id
     * @return
     */
    public Map<String, Object> getPersonInfoMap(Long personId) {
        // Each lookup below yields an empty map when its service call fails. Missing data
        // therefore shows up as null values in the result rather than as an exception.
        Map<String, Object> dataMap = getPersonPrimaryEmpposorgrel(personId);
        // MapUtils.getLong returns null for a missing key, and that null employee id is passed on
        // to the labor relation lookup.
        Long employeeId = MapUtils.getLong(dataMap, "employee_id");
        Map<String, Object> personContact = getPersonContact(personId);
        Map<String, Object> map = new HashMap<>(16);
        // company, adminorg, job and position come from the person's primary assignment.
        // percontact comes from the contact record's id.
        map.put("company", dataMap.get("company_id"));
        map.put("adminorg", dataMap.get("adminorg_id"));
        map.put("job", dataMap.get("job_id"));
        map.put("position", dataMap.get("position_id"));
        map.put("employee", employeeId);
        map.put("person", personId);
        map.put("percontact", personContact.get("id"));
        // The labor relation record is looked up by the employee id found above, so this step must
        // follow the assignment lookup.
        Map<String, Object> laborRelRecord = getLaborRelRecord(employeeId);
        map.put("lawentity", laborRelRecord.get("lawentity_id"));
        return map;
    }

    /**
     * 提交审核确定收入保存等
     *
     * @param billDataArray
     * @param operationKey
     * @param variableValues
     * @return
     */
    public BaseResult<?> operateIncomeProofBill(DynamicObject[] billDataArray, String operationKey, Map<String, String> variableValues) {
        // decorator builds the wrapper chain for the key, and the chain receives the same key and
        // variables. A key that decorator does not know runs only the bare StatusOperation.
        return this.decorator(operationKey).operation(billDataArray, operationKey, variableValues);
    }

    /**
     * 保存表单数据
     *
     * @param billDataArray
     */
    public void saveOrUpdateIncomeBillData(DynamicObject[] billDataArray) {
        // A null or empty array is a no-op.
        if (billDataArray == null || billDataArray.length == 0) {
            return;
        }
        // Only the first element's entity type selects the DAO, so the array must hold bills of a
        // single entity. Entity names other than the three below leave the data unsaved without
        // any error.
        String name = billDataArray[0].getDataEntityType().getName();

        if ("hcss_incomeproofbill".equals(name)) {
            incomeProofBillDao.saveOrUpdateData(billDataArray);
        } else if ("hcss_agentincomeproofbill".equals(name)) {
            agentIncomeProofBillDao.saveOrUpdateData(billDataArray);
        } else if ("hcss_incomeproofhandle".equals(name)) {
            incomeProofBillHandleDao.saveOrUpdateData(billDataArray);
        }
    }

    /**
     * 是否存在收入证明
     *
     * @param filter
     * @return
     */
    public boolean isExistIncomeProofBillByFilter(QFilter filter) {
        // The user's view-permission data rules and org restriction for the self-service bill are
        // combined with the caller's filter. Bills the user cannot view therefore count as absent.
        List<QFilter> dataRuleViewFilter = getIncomeProofHandleDataRuleViewFilter("hcss_incomeproofbill");
        dataRuleViewFilter.add(filter);
        return incomeProofBillDao.existIncomeProofBill(dataRuleViewFilter.toArray(new QFilter[0]));
    }

    /**
     * 给收入证明申请单设置收入信息分录
     *
     * @param data
     * @param mapList
     */
    public void setIncomeProofBillIncomeInfoEntry(DynamicObject data, List<Map<String, Object>> mapList) {
        // Rows of entryentity are built on data from the maps, one row per map, using the handling
        // bill's entity metadata. Nothing is saved here.
        getDataHandle(HandleTypeEnum.DATAHANDLE).createDynamicEntry("hcss_incomeproofhandle", data, "entryentity", mapList);
    }

    /**
     * 保存收入证明申请单出具记录
     *
     * @param billDataArray
     */
    public void saveIncomeProofBillIssuedLog(DynamicObject[] billDataArray) {
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // Ids for all log rows are fetched in one call, one per bill, and consumed in array order
        // through index.
        long[] ids = dataHandle.getIds("hcss_issueprooflog", billDataArray.length);
        int index = 0;
        DynamicObjectCollection collection = new DynamicObjectCollection();
        for (DynamicObject billData : billDataArray) {
            Long billId = billData.getLong("id");
            DynamicObject logData = dataHandle.getEmptyDynamicObject("hcss_issueprooflog");
            logData.set("id", ids[index++]);
            logData.set("incomeproofbill", billId);
            // The creator is the current request's user and the create time is the moment of the
            // call.
            logData.set("creator", RequestContext.get().getCurrUserId());
            logData.set("createtime", new Date());
            // Example: a bill with printnum 2 gets a log row with issuenum 3, and its printnum
            // becomes 3. A first issue gives 1, which is what makes getHaveIssuedLogBillIds match
            // the bill.
            int num = billData.getInt("printnum") + 1;
            logData.set("issuenum", num);
            billData.set("printnum", num);
            collection.add(logData);
        }
        // Only the log rows are saved here. The incremented printnum stays on the passed bill
        // objects and is persisted only if the caller saves them.
        incomeProofBillIssueLogDao.saveOrUpdateData(collection.toArray(new DynamicObject[0]));

    }

    /**
     * 根据权限过滤收入证明申请单
     *
     * @param billIds      待过滤ID
     * @param permissionId 权限项
     * @return
     */
    public List<Long> getHavePermBillIds(List<Long> billIds, String permissionId) {
        // The result is the subset of billIds that pass the data rules and org permission for
        // permissionId on the handling bill. Ids the user may not act on are dropped, not
        // reported.
        List<QFilter> dataRuleFilter = getIncomeProofHandleDataRuleFilter(permissionId);
        QFilter filter = new QFilter("id", "in", billIds);
        dataRuleFilter.add(filter);
        DynamicObjectCollection col = incomeProofBillHandleDao.queryDataCol("id", dataRuleFilter.toArray(new QFilter[0]));
        return col.stream().map(data -> data.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 根据权限过滤收入证明申请单
     *
     * @param appId        业务应用id
     * @param billIds      待过滤ID
     * @param permissionId 权限项
     * @return
     */
    public List<Long> getHavePermBillIds(String appId, List<Long> billIds, String permissionId) {
        // Same intersection as the overload above, but the permissions are resolved under the
        // given business app id instead of the default.
        List<QFilter> dataRuleFilter = getIncomeProofHandleDataRuleFilter(appId, permissionId);
        QFilter filter = new QFilter("id", "in", billIds);
        dataRuleFilter.add(filter);
        DynamicObjectCollection col = incomeProofBillHandleDao.queryDataCol("id", dataRuleFilter.toArray(new QFilter[0]));
        return col.stream().map(data -> data.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 是否包含已出具记录
     *
     * @param billIds
     * @return
     */
    public List<Long> getHaveIssuedLogBillIds(List<Long> billIds) {
        QFilter filter = new QFilter("id", "in", billIds);
        // printnum above 0 means saveIncomeProofBillIssuedLog has run at least once for the bill.
        // No permission filter is applied in this query.
        filter.and(new QFilter("printnum", ">", 0));
        DynamicObjectCollection col = incomeProofBillHandleDao.queryDataCol("id", new QFilter[]{filter});
        return col.stream().map(data -> data.getLong("id")).collect(Collectors.toList());
    }

    /**
     * 根据出具id 获取收入证明id
     *
     * @param issueLogId
     * @return
     */
    public Long getBillIdByIssueLogId(Long issueLogId) {
        QFilter filter = new QFilter("id", "=", issueLogId);
        DynamicObject issuedLog = incomeProofBillIssueLogDao.queryOneData("incomeproofbill.id", new QFilter[]{filter});
        // A missing log yields 0L rather than null, so callers test for 0.
        if (issuedLog == null) {
            return 0L;
        }
        return issuedLog.getLong("incomeproofbill.id");
    }

    /**
     * 生成收入证明申请单预览URL地址
     *
     * @param billId      收入证明申请单id
     * @param printTplId 打印模板id
     * @return
     */
    public String previewIncomeProofBillPdf(Long billId, String printTplId) {
        // Renders a single bill synchronously through doIncomeProofBillPdf.
        PrtAttach prtAttach = doIncomeProofBillPdf(Collections.singletonList(billId), printTplId);
        // The two %s placeholders receive the print task id and the attachment id, after the
        // domain context URL.
        String openUrlTpl = UrlService.getDomainContextUrl() + "/api/print/download.do?taskId=%s&attachId=%s";
        String openUrl = "";
        // Each pass overwrites openUrl, so with several attachments only the last one's URL is
        // returned, and with none the result is the empty string.
        for (PrtAttach.AttachDetail attachDetail : prtAttach.getAttachDetail()) {
            openUrl = String.format(openUrlTpl, prtAttach.getTaskId(), attachDetail.getAttachId());
        }
        return openUrl;

    }

    public PrtAttach doIncomeProofBillPdf(List<Object> billIds, String printTplId) {
        PrintWork work = new PrintWork();
        // The print language follows the current request's language.
        work.setPrintLang(RequestContext.get().getLang().toString());
        work.setExpType("1");
        PrintTask task = new PrintTask();
        work.add(task);
        // Rendering runs against the handling bill form, so billIds must be handling bill ids for
        // the template's data to resolve.
        task.setFormId("hcss_incomeproofhandle");
        task.setTplId(printTplId);
        task.setPrintType("billForm");
        task.setPkIds(billIds);
        // Runs synchronously. The returned PrtAttach lists the generated files read by the preview
        // URL builder and by getIncomeProofBillPdfFilePath.
        return BosPrintServiceHelper.execPrint(work);
    }

    /**
     * 生成任务ID
     *
     * @return
     */
    public String getPreviewIncomeProofBillPdfTaskId() {
        // Allocates a new id from the print result sequence.
        // getPreviewIncomeProofBillPdfAttachList then prints under that id and reads the result
        // back by the same id.
        return String.valueOf(getDataHandle(HandleTypeEnum.DATAHANDLE).getId("t_svc_printresult"));
    }

    /**
     * 获取PDF预览文件
     *
     * @param taskId
     * @param printBillMap
     * @param pageId
     * @return
     */
    public List<PrtTaskResult.Attach> getPreviewIncomeProofBillPdfAttachList(String taskId, Map<String, List<Object>> printBillMap, String pageId) {
        List<PrintTask> taskList = new ArrayList<>(10);
        // One print task is built per template key, carrying all bill ids for that template.
        // getPrintTasks returns null when the ids or the template id are null, and that null is
        // still added to the list.
        printBillMap.forEach((printId, billIds) -> {
            PrintTask printTask = getPrintTasks(printId, billIds, pageId);
            taskList.add(printTask);
        });
        try {
            // The print runs under taskId and its result is then read back under the same id, so
            // both steps depend on the caller's id.
            doNewPreview(taskId, taskList, pageId);
            PrtTaskResult taskResult = PrtTaskResultServiceHelper.getPrtResult(taskId);
            return taskResult.getAttach();
        } catch (Exception e) {
            // Any failure, including a missing result, is logged at info level and the method
            // returns null, so callers must handle null.
            LOGGER.info("PreviewIncomeProofBill error :{}", e.getMessage());
        }
        return null;
    }

    public List<Map<String, Object>> getDealAttachmentData(Long billId) {
        // Returns the attachments in the attachmentpanel of the handling bill with this id.
        return AttachmentServiceHelper.getAttachments("hcss_incomeproofhandle", billId, "attachmentpanel");
    }

    public Map<String, Object> getPreviewPrintTpl(String printTplId, String printTplName) {
        // Renders the template with 0L as the bill id rather than a stored bill, and uses the
        // resulting download URL as the preview URL.
        String url = previewIncomeProofBillPdf(0L, printTplId);
        Map<String, Object> map = new HashMap<>(16);
        map.put("fileExt", "pdf");
        // A random fileId is generated on each call, so two previews of the same template never
        // share an id.
        map.put("fileId", UUID.randomUUID().toString());
        map.put("fileName", printTplName);
        map.put("fileTime", System.currentTimeMillis());
        map.put("filesource", "1");
        map.put("previewType", "0");
        map.put("previewUrl", url);
        return map;
    }

    public String getBillNameByDataSource(String dataSource) {
        // Only "1" maps to the self-service bill. Any other value, including null, maps to the
        // agent bill.
        if ("1".equals(dataSource)) {
            return "hcss_incomeproofbill";
        }
        return "hcss_agentincomeproofbill";
    }

    public List<Map<String, Object>> getAttachmentData(String formId, Long billId) {
        return AttachmentServiceHelper.getAttachments(formId, billId, "attachmentpanel");
    }

    public void recycleIncomeProofBillNumber(String number) {
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // An empty bill object supplies the entity context the number rule needs to release the
        // given number for reuse.
        DynamicObject billData = dataHandle.getEmptyDynamicObject("hcss_incomeproofbill");
        dataHandle.recycleNumber("hcss_incomeproofbill", billData, null, number);
    }

    public OperationResult hasPerm(String permItemId, String opName) {
        // Checks the permission item on the handling bill under a fixed app id. The localized form
        // name and the given operation name are passed along with the check.
        return getDataHandle(HandleTypeEnum.DATAHANDLE).hasPerm("33EUPRZ1Q202",
                "hcss_incomeproofhandle", permItemId,
                ResManager.loadKDString("收入证明办理", "IncomeProofBillService_0", "swc-hcss-business"), opName).getData();
    }

    public OperationResult hasPerm(String appId, String permItemId, String opName) {
        // Same check as the overload above, but under the caller's app id.
        return getDataHandle(HandleTypeEnum.DATAHANDLE).hasPerm(appId,
                "hcss_incomeproofhandle", permItemId,
                ResManager.loadKDString("收入证明办理", "IncomeProofBillService_0", "swc-hcss-business"), opName).getData();
    }

    public OperationResult hasViewPerm() {
        // Uses the same fixed permission item that the view filter and the status count use.
        return getDataHandle(HandleTypeEnum.DATAHANDLE).hasPerm("33EUPRZ1Q202",
                "hcss_incomeproofhandle", "47150e89000000ac",
                ResManager.loadKDString("收入证明办理", "IncomeProofBillService_0", "swc-hcss-business"),
                ResManager.loadKDString("查询", "IncomeProofBillService_3", "swc-hcss-business")).getData();
    }

    public List<QFilter> getIncomeProofHandleDataRuleFilter(String permissionId) {
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        List<QFilter> dataRuleFilter = dataHandle.getAuthorizedDataRuleFilterViewPerm("hcss_incomeproofhandle");
        Tuple<Boolean, List<Long>> tuple = dataHandle.getPermOrgList("hcss_incomeproofhandle", permissionId);
        // When item1 is false, the org must fall within item2. Example: item1 false with item2
        // [100, 200] adds org in (100, 200); when item1 is true, no org condition is added.
        // Callers append further filters to the returned list.
        if (!tuple.item1) {
            dataRuleFilter.add(new QFilter("org", "in", tuple.item2));
        }
        return dataRuleFilter;
    }

    public List<QFilter> getIncomeProofHandleDataRuleFilter(String appId, String permissionId) {
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        List<QFilter> dataRuleFilter = dataHandle.getAuthorizedDataRuleFilterViewPerm(appId, "hcss_incomeproofhandle");
        Tuple<Boolean, List<Long>> tuple = dataHandle.getPermOrgList(appId, "hcss_incomeproofhandle", permissionId);
        // Same rule as above, with both the data rules and the org list resolved under appId.
        if (!tuple.item1) {
            dataRuleFilter.add(new QFilter("org", "in", tuple.item2));
        }
        return dataRuleFilter;
    }

    public List<QFilter> getIncomeProofHandleDataRuleViewFilter(String entityName) {
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        List<QFilter> dataRuleFilter = dataHandle.getAuthorizedDataRuleFilterViewPerm(entityName);
        // Uses the fixed view permission item for whichever entity name is given, so it serves the
        // self-service bill and the handling bill alike.
        Tuple<Boolean, List<Long>> tuple = dataHandle.getPermOrgList(entityName, "47150e89000000ac");
        if (!tuple.item1) {
            dataRuleFilter.add(new QFilter("org", "in", tuple.item2));
        }
        return dataRuleFilter;
    }

    public Tuple<Boolean, List<Long>> getIncomeProofHandleDataPermOrgList(String entityName, String permItemId) {
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // Returns the raw permission tuple so the caller can decide how to apply the org list.
        return dataHandle.getPermOrgList(entityName, permItemId);
    }

    public List<Long> getIncomeProofBillIdListByFilter() {
        // Returns the ids of every handling bill the current user may view.
        DynamicObjectCollection billCol = incomeProofBillHandleDao.queryDataCol("id", getIncomeProofHandleDataRuleViewFilter("hcss_incomeproofhandle").toArray(new QFilter[0]));
        return billCol.stream().map(data -> data.getLong("id")).collect(Collectors.toList());
    }

    public DynamicObject[] getSaveIncomeProofBillDataByIds(String selectFields, List<Long> ids) {
        QFilter filter = new QFilter("id", "in", ids);
        // Loads the self-service bills as savable objects with only the requested fields.
        return incomeProofBillDao.getSaveData(selectFields, new QFilter[]{filter});
    }

    public DynamicObject getSaveIncomeProofBillDataById(String selectFields, Long id) {
        QFilter filter = new QFilter("id", "=", id);
        return incomeProofBillDao.getSaveOneData(selectFields, new QFilter[]{filter});
    }

    public DynamicObject[] queryIncomeProofBillCol(List<Long> ids) {
        QFilter filter = new QFilter("id", "in", ids);
        // Uses a fixed field list: id, bill number, person, deal status and print template.
        return incomeProofBillHandleDao.getSaveData("id,billno,person.id,dealstatus,printtpl", new QFilter[]{filter});
    }

    public DynamicObject queryIncomeProofBill(String selectFields, Long id) {
        QFilter filter = new QFilter("id", "=", id);
        return incomeProofBillHandleDao.queryOneData(selectFields, new QFilter[]{filter});
    }

    public DynamicObjectCollection queryIncomeProofBillHandleCol(String selectFields, QFilter filter, String orderBys) {
        // orderBys is passed through unchanged; getDownUrls passes the empty string.
        return incomeProofBillHandleDao.queryDataCol(selectFields, new QFilter[]{filter}, orderBys);
    }

    /**
     * 查询收入字段
     *
     * @param printTplId 打印模板id
     * @return
     */
    public DynamicObjectCollection getRevenueFieldCol(String printTplId) {
        // Without a template id, an empty collection is returned and no template metadata is
        // loaded.
        if (SWCStringUtils.isEmpty(printTplId)) {
            return new DynamicObjectCollection();
        }

        AbstractTplService tplService = new PrintTplService();
        // The template metadata holds its controls page by page, each page a list of controls.
        PrintMetadata metadata = tplService.getMetadata(printTplId);
        List<List<Control>> pages = metadata.getPages();
        Set<String> revenueFieldSet = null;
        //收集所有页中绑定收入字段的控件
        if (!pages.isEmpty()) {
            // Only text controls bind fields; images, tables and other controls are passed over.
            revenueFieldSet = pages.stream().flatMap(Collection::stream)
                    .filter(data -> data instanceof Text && "salaryfields".equals(((Text) data).getDataSource()))
                    .map(data -> ((Text) data).getBindField())
                    .collect(Collectors.toSet());
        }
        // An empty result is returned when the template has no pages or no text bound to
        // salaryfields, which avoids an in-query on an empty set.
        if (revenueFieldSet == null || revenueFieldSet.isEmpty()) {
            return new DynamicObjectCollection();
        }
        // The bound field names are matched against revenue field numbers, and the fields come
        // back sorted by number ascending.
        QFilter filter = new QFilter("number", "in", revenueFieldSet);
        return revenueFieldService.queryRevenueFieldCol(new QFilter[]{filter}, "number asc");
    }

    /**
     * 查询打印模板收入字段计算值
     *
     * @param billId 收入证明办理单ID
     * @return
     */
    public Map<String, String> getPrintRevenueFieldMap(Long billId) {
        QFilter filter = new QFilter("id", "=", billId);
        // Queries the stored revenue field values for this single handling bill through the DAO.
        return incomeProofBillHandleDao.queryRevenueFieldValueMap(new QFilter[]{filter});

    }

    /**
     * 确认收入节点
     *
     * @param billData 收入证明办理单
     * @param msg      提示信息
     * @return
     */
    public OperationResult consentBillActivity(DynamicObject billData, String msg) {
        // notSupported runs the node approval outside any transaction the caller holds.
        TXHandle handle = TX.notSupported();
        try {
            // Only the one activity instance referenced by activityins.id is approved.
            List<Long> activityIdList = Collections.singletonList(billData.getLong("activityins.id"));
            BaseResult<OperationResult> baseResult = ((ActivityDataHandle) getDataHandle(HandleTypeEnum.ACTIVITY_DATAHANDLE))
                    .consentBillActivityNode(activityIdList, SWCStringUtils.isEmpty(msg) ? ResManager.loadKDString("已核定收入", "IncomeProofBillService_2", "swc-hcss-business") : msg);
            LOGGER.info("consentBillActivity OperationResult : {}", JSON.toJSONString(baseResult));
            return baseResult.getData();
        } catch (Exception e) {
            // An exception becomes a failed result that carries its message, and the handle is
            // marked for rollback. The handle is closed in finally on both paths.
            OperationResult result = new OperationResult();
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            handle.markRollback();
            return result;
        } finally {
            handle.close();
        }
    }

    public OperationResult invokeOperation(DynamicObject[] billDataArray, String opName) {
        OperationServiceImpl opImpl = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        // The ishasright variable is set to "true" on the option passed to the locally invoked
        // operation.
        operateOption.setVariableValue("ishasright", "true");

        return opImpl.localInvokeOperation(opName, billDataArray, operateOption);
    }


    /**
     * 根据办理状态获取单据数量
     *
     * @param dealStatusList
     * @return
     */
    public int getBillStatusNum(List<String> dealStatusList) {
        // Counts the bills that pass the data rules under the fixed view permission item and whose
        // deal status is in the given list.
        return incomeProofBillHandleDao.queryIncomeProofHandleNum(getStatusFilter(dealStatusList, "47150e89000000ac").toArray(new QFilter[0]));
    }

    public BaseOperation decorator(String operationKey) {
        // Every chain ends in StatusOperation, and at most one wrapper is added per key. A null
        // key throws NullPointerException in the switch.
        BaseOperation operation = new StatusOperation();
        switch (operationKey) {
            case "save":
                operation = new SaveOperation(operation);
                break;
            case "submit":
                operation = new SubmitOperation(operation);
                break;
            // Both keys build the same abandon operation.
            case "abandoned":
            case "abandonmob":
                operation = new AbandonOperation(operation);
                break;
            case "begincheckapprove":
                operation = new BeginCheckApproveOperation(operation);
                break;
            case "checkapprove":
                operation = new CheckApproveOperation(operation);
                break;
            case "saveincomeinfo":
                operation = new SaveDealOperation(operation);
                break;
            case "firmcommit":
                operation = new FirmCommitOperation(operation);
                break;
            case "autocal":
                operation = new AutoCalOperation(operation);
                break;
            case "issued":
                operation = new IssueOperation(operation);
                break;
            case "claimed":
                operation = new ClaimedOperation(operation);
                break;
            case "received":
                operation = new ReceivedOperation(operation);
                break;
            case "receiveddeal":
                operation = new ReceivedDealOperation(operation);
                break;
            case "viewissuelog":
                operation = new ViewIssueLogOperation(operation);
                break;
            case "viewflowchart":
                operation = new ViewFlowChartOperation(operation);
                break;
            case "downcustomatt":
                operation = new DownCustomAttOperation(operation);
                break;
            case "resign":
                operation = new ReSignOperation(operation);
                break;
            case "autosign":
                operation = new AutoSignOperation(operation);
                break;
            case "signsuccess":
                operation = new SignBackOperation(operation);
                break;
            case "unsubmit":
                operation = new UnSubmitOperation(operation);
                break;
            // An unknown key returns the bare StatusOperation.
            default:
                break;
        }
        return operation;
    }


    /**
     * 获取收入证明申请单移动端出具方式
     *
     * @param fieldControl
     * @return
     */
    public List<IncomeBillIssueTypeDTO> getIncomeBillMobileIssueType(IncomeBillControlDTO fieldControl) {
        String fieldKey = fieldControl.getFieldKey();
        // Only the issuetype control yields entries; any other control yields an empty list.
        if (!"issuetype".equals(fieldKey)) {
            return new ArrayList<>(10);
        }
        String issueType = (String) fieldControl.getValue();
        Boolean enable = fieldControl.getEnable();
        List<IncomeBillIssueTypeDTO> issueTypeList = new ArrayList<>(10);
        // With no value, both labels are returned unselected, with FALSE in the slot that
        // otherwise carries the control's enable flag.
        if (SWCStringUtils.isEmpty(issueType)) {
            issueTypeList.add(IncomeBillIssueTypeDTO.getNotSelectInstance("labelpage", Boolean.FALSE));
            issueTypeList.add(IncomeBillIssueTypeDTO.getNotSelectInstance("labelelec", Boolean.FALSE));
            return issueTypeList;
        }
        String issueLabSelectType;
        String issueLabNotSelectType;
        // "0" selects labelpage; any other value selects labelelec. Example: "1" gives labelelec
        // selected and labelpage unselected with the control's enable flag.
        if ("0".equals(issueType)) {
            issueLabSelectType = "labelpage";
            issueLabNotSelectType = "labelelec";
        } else {
            issueLabSelectType = "labelelec";
            issueLabNotSelectType = "labelpage";
        }
        issueTypeList.add(IncomeBillIssueTypeDTO.getSelectInstance(issueLabSelectType));
        issueTypeList.add(IncomeBillIssueTypeDTO.getNotSelectInstance(issueLabNotSelectType, enable));
        return issueTypeList;
    }

    /**
     * 发起电子签署
     *
     * @param billData      收入证明申请单
     * @param lawEntityId   证明开具单位
     * @param autoSign      自动签署
     * @return
     */
    public BaseResult<SignRespParam> encontractSign(DynamicObject billData, Long lawEntityId, boolean autoSign) {
        // errors collects the names of all missing parts so one message lists them all. Example:
        // lawEntityId 0 together with a null econtpl puts two names into the "%s为空。" message.
        List<String> errors = new ArrayList<>(10);
        // A null id and 0 are both treated as missing.
        if (lawEntityId == null || lawEntityId == 0L) {
            errors.add(ResManager.loadKDString("证明开具单位", "IncomeProofBillService_5", "swc-hcss-business"));
        }
        DynamicObject printTpl = billData.getDynamicObject("printtpl");
        String printTplId = "";
        String printTplName = "";
        if (printTpl == null) {
            errors.add(ResManager.loadKDString("打印模板", "IncomeProofBillService_6", "swc-hcss-business"));
        } else {
            printTplId = printTpl.getString("id");
            printTplName = printTpl.getString("name");
        }

        DynamicObject econTpl = billData.getDynamicObject("econtpl");
        Long econTplId = 0L;

        if (econTpl == null) {
            errors.add(ResManager.loadKDString("电子签署配置", "IncomeProofBillService_7", "swc-hcss-business"));
        } else {
            econTplId = econTpl.getLong("id");
        }
        // Returns before any rendering or signing when anything is missing.
        if (!errors.isEmpty()) {
            String message = CueHelper.splicingCue(ResManager.loadKDString("%s为空。", "IncomeProofBillService_8", "swc-hcss-business"), errors);
            return BaseResult.fail(message);
        }
        // Renders the bill with its print template and uploads the file. The relative path becomes
        // the document to sign. This step runs before, and outside, the new transaction below.
        String filePath = getIncomeProofBillPdfFilePath(billData.getLong("id"), printTplId);
        SignReqParam reqParam = new SignReqParam(0L, lawEntityId);
        reqParam.setTemplateId(econTplId);
        reqParam.setFileName(printTplName);
        reqParam.setFilePath(filePath);
        reqParam.setAutoSign(autoSign);
        reqParam.setAppNum("hcss");
        reqParam.setCloud("swc");
        // requiresNew isolates the signing call, and try-with-resources closes the handle on every
        // path.
        try (TXHandle txh = TX.requiresNew()) {
            try {
                IEcontractService instance = IEcontractService.getInstance();
                return instance.toSign(reqParam);
            } catch (Exception error) {
                txh.markRollback();
                return BaseResult.fail(error.getMessage());
            }
        }
    }


    public BaseResult<SignRespParam> signNew(DynamicObject billData, Long lawEntityId) {
        SignReqParam reqParam = new SignReqParam(0L, lawEntityId);

        // The template comes from econtpl.id, and the bill's stored econnumber identifies the
        // contract to sign again.
        reqParam.setTemplateId(billData.getLong("econtpl.id"));

        try (TXHandle txh = TX.requiresNew()) {
            try {
                IEcontractService instance = IEcontractService.getInstance();
                // Runs in its own new transaction. An exception rolls it back and returns a failed
                // result with the error message.
                return instance.signNew(reqParam, billData.getString("econnumber"));
            } catch (Exception error) {
                txh.markRollback();
                return BaseResult.fail(error.getMessage());
            }
        }

    }

    /**
     * 电子签署回调
     *
     * @param contractNo 合同编号
     * @param isSuccess  签署是否成功
     */
    public void encontractSignNotify(String contractNo, boolean isSuccess) {
        QFilter filter = new QFilter("econnumber", "=", contractNo);
        DynamicObject billHandle = incomeProofBillHandleDao.getSaveOneData("econtpl,lawentity,printtpl,person,econnumber,econtfailreason,billstatus,auditstatus,dealstatus", new QFilter[]{filter});
        // An unknown contract number is ignored silently.
        if (billHandle == null) {
            return;
        }
        Map<String, String> variableValues = new HashMap<>(16);
        // Success sends "1" and failure sends the empty string. The signsuccess chain reads this
        // variable.
        variableValues.put("issignsuccess", isSuccess ? "1" : "");
        // The operation result is not inspected here.
        operateIncomeProofBill(new DynamicObject[]{billHandle}, "signsuccess", variableValues);
    }

    /**
     * 处理电子签署
     *
     * @param billHandle 收入证明办理单
     * @return
     */
    public BaseResult<SignRespParam> dealSign(DynamicObject billHandle) {
        IEcontractService instance = IEcontractService.getInstance();
        SignReqParam reqParam = new SignReqParam(0L, billHandle.getLong("lawentity.id"));
        // Fetches the signed document info for the stored contract number. The attachment is added
        // only on success, and a failed result is returned unchanged.
        BaseResult<SignRespParam> baseResult = instance.getPrevAndDownNew(reqParam, billHandle.getString("econnumber"));
        if (baseResult.isSuccess()) {
            setAttachemnts(billHandle, baseResult.getData());
        }
        return baseResult;
    }

    public void setAttachemnts(DynamicObject billData, SignRespParam respParam) {
        List<Map<String, Object>> attachmentData = new ArrayList<>(10);
        ContractView sealInfo = respParam.getSealInfo();
        // Without seal info, nothing is attached.
        if (sealInfo == null) {
            LOGGER.info("sealInfo is null");
            return;
        }
        InputStream inputStream = null;
        URL fileUrl = null;
        URLConnection connection;
        int fileSize = 0;
        // Failures while opening the download are logged and end the method before anything is
        // uploaded.
        try {
            fileUrl = new URL(sealInfo.getDownloadUrl());
            connection = fileUrl.openConnection();
            connection.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
            connection.setReadTimeout(DEFAULT_READ_TIMEOUT);
            // getContentLength gives -1 when the server sends no length, and that value is passed
            // on as the attachment size.
            fileSize = connection.getContentLength();
            inputStream = connection.getInputStream();
        } catch (Exception exception) {
            LOGGER.info("get url error {}", exception.getMessage());
            return;
        }

        Long billDataId = billData.getLong("id");
        try {
            // The file name takes the form "<template name>-<person name>-已签署.pdf", formatted with
            // Locale.ROOT.
            String name = billData.getString("printtpl.name") + "-" + billData.getString("person.name");
            String fileName = String.format(Locale.ROOT, ResManager.loadKDString("%s-已签署.pdf", "IncomeProofBillService_9", "swc-hcss-business"), name);
            String patch = FileHelper.getUploadFileRelativePatch(fileName);
            // The upload consumes the stream. An exception here propagates to the caller, while
            // finally still closes the stream.
            String url = FileHelper.uploadFileGetUrl(inputStream, fileName, patch);
            Map<String, Object> attachemntParam = FileHelper.getUploadAttachemntParam("hcss_incomeproofhandle", "attachmentpanel", fileName, url, fileSize, billDataId);
            attachmentData.add(attachemntParam);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                    LOGGER.info("get file error {}", exception.getMessage());
                }
            }
        }

        // The attachment is bound in a new transaction, so it commits independently of the
        // caller's transaction.
        try (TXHandle txHandle = TX.requiresNew()) {
            FileHelper.uploadAttachemnts("hcss_incomeproofhandle", "attachmentpanel", billDataId, attachmentData);
        }

    }

    public Map<String, Object> getLaborRelRecord(Long employeeId) {
        BaseResult<List<Map<String, Object>>> baseResult = ((PersonDataHandle) getDataHandle(HandleTypeEnum.PERSON_HANDLE)).getListEmployeeAttachs(employeeId, "hrpi_laborrelrecord");
        if (!baseResult.isSuccess()) {
            return Collections.EMPTY_MAP;
        }
        // Only the first record of the returned list is used.
        return baseResult.getData().get(0);
    }

    public Map<String, Object> getPersonContact(Long personId) {
        BaseResult<List<Map<String, Object>>> baseResult = ((PersonDataHandle) getDataHandle(HandleTypeEnum.PERSON_HANDLE)).getListPersonAttachs(personId, "hrpi_percontact");
        if (!baseResult.isSuccess()) {
            return Collections.EMPTY_MAP;
        }
        // Only the first contact record of the returned list is used.
        return baseResult.getData().get(0);
    }

    public List<Map<String, Object>> getListBatchPersonContact(List<Long> personIds) {
        BaseResult<List<Map<String, Object>>> baseResult = ((PersonDataHandle) getDataHandle(HandleTypeEnum.PERSON_HANDLE)).getListBatchPersonAttachs(personIds, "hrpi_percontact");
        if (!baseResult.isSuccess()) {
            // On failure the caller gets the immutable Collections.EMPTY_LIST.
            return Collections.EMPTY_LIST;
        }
        return baseResult.getData();
    }

    /**
     * 计算收入信息
     *
     * @param dataDeal         收入证明申请单
     * @param revenueFieldCol 收入字段集
     * @param exrateDate      取数日期
     * @return
     */
    public IncomeDealCalResultDTO calIncomeInfo(DynamicObject dataDeal, DynamicObjectCollection revenueFieldCol, Date exrateDate) {
        String printTplId = dataDeal.getString("printtpl.id");
        // Returns null when the bill has no print template.
        if (SWCStringUtils.isEmpty(printTplId)) {
            return null;
        }
        Long employeeId = dataDeal.getLong("employee.id");
        // LinkedHashMaps keep the order of revenueFieldCol in the returned results.
        Map<Long, List<String>> resultMap = new LinkedHashMap<>(16);
        Map<Long, Map<Long, ExchangeRateDetailDTO>> revenueFieldRateMap = new LinkedHashMap<>(16);
        Map<Long, Set<String>> errorMap = new HashMap<>(16);

        for (DynamicObject revenueField : revenueFieldCol) {
            // Each field is calculated on its own, so the failure of one field does not stop the
            // others.
            BaseResult<List<RevenueFieldCalResult>> baseResult = cal(revenueField, exrateDate, employeeId, dataDeal.getLong("id"));
            Long fieldId = revenueField.getLong("id");
            List<RevenueFieldCalResult> baseResultData = baseResult.getData();
            // Data is kept even when the calculation reports failure, so a field can appear both
            // here and in errorMap.
            if (baseResultData != null) {
                // Example: field 10 with two results showing "5,000" and "6,000" is stored as 10 →
                // ["5,000", "6,000"].
                resultMap.put(fieldId, baseResultData.stream().map(RevenueFieldCalResult::getShowValue).collect(Collectors.toList()));
                // The rate details of all results for a field are merged into one map per field,
                // and a later result with the same key overwrites an earlier one.
                baseResultData.forEach(calResult -> calResult.getRateInfoMap().forEach((key, value) -> {
                    Map<Long, ExchangeRateDetailDTO> detailMap = revenueFieldRateMap.getOrDefault(fieldId, new LinkedHashMap<>(16));
                    detailMap.put(key, value);
                    revenueFieldRateMap.put(fieldId, detailMap);
                }));
            }
            if (!baseResult.isSuccess()) {
                // The failure message is JSON array text, parsed into a set of error strings for
                // that field.
                errorMap.put(fieldId, JSON.parseObject(baseResult.getMessage(), Set.class));
            }
        }
        return new IncomeDealCalResultDTO(resultMap, revenueFieldRateMap, errorMap);
    }


    private BaseResult<List<RevenueFieldCalResult>> cal(DynamicObject revenueField, Date exrateDate, Long employeeId, Long billId) {
        Map<String, Object> editMap = new HashMap<>(16);
        // An exratedate flag of "1" uses the caller's date; any other value uses the current time.
        if ("1".equals(revenueField.getString("exratedate"))) {
            editMap.put("exratedate", exrateDate);
        } else {
            editMap.put("exratedate", new Date());
        }
        editMap.put("employee", employeeId);
        editMap.put("billId", billId);
        // The service turns the field definition plus these overrides into the calculation
        // parameters.
        Map<String, Object> param = revenueFieldService.getRevenueFieldCalMap(revenueField, editMap);
        return revenueFieldService.calRevenueField(param);
    }


    private Map<String, Object> getPersonPrimaryEmpposorgrel(Long personId) {
        BaseResult<Map<String, Object>> baseResult = ((PersonDataHandle) getDataHandle(HandleTypeEnum.PERSON_HANDLE)).getPersonPrimaryEmpposorgrel(personId);
        // On failure the caller gets the immutable empty map.
        if (!baseResult.isSuccess()) {
            return Collections.EMPTY_MAP;
        }
        return baseResult.getData();
    }

    /**
     * 获取人员档案所属组织
     *
     * @param personId 人员id
     * @return 存在档案返回档案组织，否则返回管理策略中的HR业务单元
     */
    public Long getPersonFileOrgId(Long personId) {
        // An id of 0 returns 0 without any service call.
        if (personId == 0L) {
            return 0L;
        }
        // Prefers the org of the person's salary adjustment file.
        BaseResult<DynamicObject> baseResult = ISalaryManagerService.getInstance().getAdjFileInfo("org.id", personId);
        if (!baseResult.isSuccess()) {
            // As a fallback, the admin org of the primary assignment is used to ask the strategy
            // service for an HR business unit, passing the given constants unchanged.
            BaseResult<Map<String, Object>> primaryResult = ((PersonDataHandle) getDataHandle(HandleTypeEnum.PERSON_HANDLE)).getPersonPrimaryEmpposorgrel(personId);
            Long adminOrgId = (Long) primaryResult.getData().get("adminorg_id");
            BaseResult<Map<String, Object>> empStrategyResult = IStrategyService.getInstance().getHrBuFromManageEmpStrategy(adminOrgId, personId, 1050L, 0L);
            if (empStrategyResult.isSuccess()) {
                return ((DynamicObject) empStrategyResult.getData().get("hrbu")).getLong("id");
            }
            // Returns 0L when neither source yields an org.
            return 0L;
        }
        return baseResult.getData().getLong("org.id");
    }

    private List<QFilter> getStatusFilter(List<String> dealStatusList, String permissionId) {
        // Adds a deal status condition to the permission filters for the given item.
        List<QFilter> dataRuleFilter = getIncomeProofHandleDataRuleFilter(permissionId);
        dataRuleFilter.add(new QFilter("dealstatus", "in", dealStatusList));
        return dataRuleFilter;
    }

    /**
     * 显示按钮
     *
     * @param btnArray
     * @return
     */
    public Map<String, List<String>> showHideButtons(String[] btnArray) {
        Map<String, List<String>> buttonsMap = new HashMap<>(16);
        List<String> showButtons = new ArrayList<>(10);
        List<String> hideButtons = new ArrayList<>(10);

        // Every entry is visited, and each entry's whole list goes to either the show list or the
        // hide list. Example: {"K","false","0"} shows issued and claimed, and the non-matching
        // {"K","false","1"} entry puts claimed into the hide list as well.
        BUTTON_MAP.forEach((array, list) -> {
            if (isMatch(btnArray, array)) {
                showButtons.addAll(list);
            } else {
                hideButtons.addAll(list);
            }
        });

        buttonsMap.put("showButtons", showButtons);
        buttonsMap.put("hideButtons", hideButtons);

        return buttonsMap;
    }

    private boolean isMatch(String[] btnArray, String[] array) {

        // Arrays of different lengths never match, so the array must have three slots like the
        // keys.
        if (btnArray.length != array.length) {
            return false;
        }

        for (int index = 0; index < btnArray.length; index++) {

            String value = array[index];
            // A null pattern slot matches anything, while a non-null slot requires an exact,
            // case-sensitive equality. A null in btnArray matches only a null slot.
            if (value != null && !value.equals(btnArray[index])) {
                return false;
            }
        }
        return true;
    }


    private void doNewPreview(String taskId, List<PrintTask> taskList, String pageId) {
        PrintParam param = buildNewPrintParam(taskList, pageId);
        // Nothing is printed when the task list is empty.
        if (param.getTaskList().isEmpty()) {
            return;
        }
        BosPrintBusinessService service = ServiceFactory.getService(BosPrintBusinessService.class);
        // Printing runs under the caller's task id so that the result can later be fetched by it.
        service.doPrint(taskId, param);
    }

    private PrintTask getPrintTasks(String tplId, List<Object> billIds, String pageId) {
        // Returns null when either the bill ids or the template id is null.
        if (billIds != null && tplId != null) {
            PrintTask task = new PrintTask();
            task.setPkIds(billIds);
            task.setFormId("hcss_incomeproofhandle");
            task.setPageId(pageId);
            task.setTplId(tplId);
            task.setPrintType("billForm");
            return task;
        }
        return null;
    }

    private PrintParam buildNewPrintParam(List<PrintTask> taskList, String pageId) {
        PrintParam param = new PrintParam();
        param.setPageId(pageId);
        param.setPrintLang(RequestContext.get().getLang().toString());
        // Exports as PDF in the current request's language, against the handling bill form.
        param.setExpType("pdf");
        param.setTaskList(taskList);
        param.setBillFormId("hcss_incomeproofhandle");
        return param;
    }

    private String getIncomeProofBillPdfFilePath(Long billId, String printTplId) {
        PrtAttach prtAttach = doIncomeProofBillPdf(Collections.singletonList(billId), printTplId);
        String pathParam = "";
        // Each generated file is uploaded under its relative path. The uploaded URL is discarded,
        // and the last path, or "" when there are no files, is returned for the signing request.
        for (PrtAttach.AttachDetail attachDetail : prtAttach.getAttachDetail()) {
            String fileName = attachDetail.getFileName();
            pathParam = FileHelper.getUploadFileRelativePatch(fileName);
            FileHelper.uploadFileGetUrl(BosPrintServiceHelper.getFileInputStream(attachDetail.getFilePath()), fileName, pathParam);
        }
        return pathParam;
    }

    /**
     * 校验单据是否已进入HR共享中心处理
     *
     * @return 已进入共享中心处理时返回失败结果
     */
    public BaseResult<?> beforeSscOperation(DynamicObject[] dynamicObjects) {
        try {
            // Builds one query entry per bill, each with the fixed self-service bill entity
            // number.
            List<Map<String, Object>> list = Lists.newArrayListWithExpectedSize(11);
            for (DynamicObject dynamicObject : dynamicObjects) {
                Map<String, Object> paramListMap = Maps.newHashMapWithExpectedSize(16);
                paramListMap.put("billId", dynamicObject.getLong("id"));
                paramListMap.put("entityNumber", "hcss_incomeproofbill");
                list.add(paramListMap);
            }
            Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(16);
            paramMap.put("list", list);
            // The shared-service task service is expected to answer with a success flag and
            // data.billTaskMapList, where each entry carries a billId and a taskList.
            Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("ssc", "task",
                    "ITaskService", "taskQueryByBillId", new Object[]{paramMap});
            Map<Long, String> matchMap = Maps.newHashMapWithExpectedSize(16);
            // The success flag is compared as the string "true". Any other answer skips the check
            // and ends in success.
            if (ObjectUtils.isNotEmpty(result) && result.get("success").equals("true")) {
                Map<String, Object> data = (Map<String, Object>) result.get("data");
                if (ObjectUtils.isNotEmpty(data)) {
                    List<Map<String, Object>> billTaskMapList = (List<Map<String, Object>>) data.get("billTaskMapList");
                    if (CollectionUtils.isNotEmpty(billTaskMapList)) {
                        for (Map<String, Object> billTaskMap : billTaskMapList) {
                            List<Map<String, Object>> taskList = (List<Map<String, Object>>) billTaskMap.get("taskList");
                            if (CollectionUtils.isNotEmpty(taskList)) {
                                // A bill whose task list is non-empty is flagged as already in the
                                // shared center.
                                matchMap.put((Long) billTaskMap.get("billId"), "1");
                            }
                        }
                    }
                }
                List<String> messageList = Lists.newArrayListWithExpectedSize(10);
                for (DynamicObject dynamicObject : dynamicObjects) {
                    String matchFlag = matchMap.get(dynamicObject.getLong("id"));
                    String billno = dynamicObject.getString("billno");
                    if (StringUtils.isNotEmpty(matchFlag)) {
                        messageList.add(ResManager.loadKDString("{0}：该任务已进入HR共享中心处理，不支持该操作，如有需要请联系HR共享中心管理员。",
                                "IncomeProofBillService_11", "swc-hcss-business", billno));
                    }
                }
                // Only the first message is returned, even when several bills are flagged.
                if (!messageList.isEmpty()) {
                    return BaseResult.fail(messageList.get(0));
                }
            }
        } catch (Exception exception) {
            // Any exception is logged and falls through to success, so a failed query does not
            // block the operation.
            LOGGER.error("共享流程数据异常", exception);
        }
        return BaseResult.success(null);
    }

    public List<String> getDownUrls(List<Object> successIds) {
        List<String> downUrls = new ArrayList<>(10);
        QFilter filter = new QFilter("id", "in", successIds);
        DynamicObjectCollection billHandleCol = queryIncomeProofBillHandleCol("id,datasource", filter, "");
        for (DynamicObject billData : billHandleCol) {
            // datasource selects the entity whose attachment panel is read, so each bill's files
            // come from the form matching its source.
            String name = getBillNameByDataSource(billData.getString("datasource"));
            List<Map<String, Object>> attachmentData = getAttachmentData(name, billData.getLong("id"));
            // URLs are collected bill by bill, with each bill's attachments in the order returned.
            attachmentData.forEach(data -> downUrls.add(MapUtils.getString(data, "url")));
        }
        return downUrls;
    }

    public void sscTaskDeal(DynamicObject[] dataList) {
        try {
            // A null or empty array is a no-op.
            if (dataList == null || dataList.length <= 0) {
                return;
            }
            Map<Long, Map<String, Object>> billIdMap = Maps.newHashMapWithExpectedSize(16);
            for (DynamicObject data : dataList) {
                // Each bill id is sent with an empty parameter map.
                billIdMap.put(data.getLong("id"), Maps.newHashMapWithExpectedSize(16));
            }
            Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(16);
            paramMap.put("operatorId", RequestContext.get().getCurrUserId());
            // The entity name comes from the first element, so all elements must share one entity
            // type. The current user is sent as the operator.
            Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper.invokeBizService("ssc", "hstc",
                    "ITaskService", "terminateOrDeleteTask", new Object[]{dataList[0].getDynamicObjectType().getName(), billIdMap, paramMap});
            LOGGER.info("sscTaskDeal result{}", result);
        } catch (Exception exception) {
            // Exceptions are logged and not rethrown, so the calling operation continues.
            LOGGER.error("afterExecuteOperationTransaction exception：{}", exception.getMessage());
        }
    }
}
