/*
 * Serves revenue field records: it maps each value source code to the fields relevant to it,
 * queries records through a Dao obtained from DaoFactory, and parses and checks bracketed
 * expressions. FormulaHelper splits an expression into ITEM, TEXT, NUM and CHARACTER elements.
 * getValueExpShow swaps item ids for names, while analysis resolves item names to ids through a
 * BiMap and gathers error messages. calRevenueField hands a data map, such as one built by
 * getRevenueFieldCalMap, to IncomeCalGenerator according to the value source it contains.
 */
package kd.swc.hcss.business.service.income;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HrDomainEntity;
import kd.swc.hcss.business.dao.income.RevenueFieldDao;
import kd.swc.hcss.business.helper.CueHelper;
import kd.swc.hcss.business.helper.FilterHelper;
import kd.swc.hcss.business.helper.FormulaHelper;
import kd.swc.hcss.business.mservice.salarymamager.ISalaryManagerService;
import kd.swc.hcss.business.service.AbstractHcssService;
import kd.swc.hcss.business.util.DaoFactory;
import kd.swc.hcss.business.util.DynamicTransformUtils;
import kd.swc.hcss.business.web.income.IncomeCalGenerator;
import kd.swc.hcss.common.common.RevenueFieldCommon;
import kd.swc.hcss.common.entity.ExpressionDTO;
import kd.swc.hcss.common.entity.RevenueFieldCalResult;
import kd.swc.hcss.common.enums.ExpTypeEnum;
import kd.swc.hcss.common.enums.IncomeValueSourceEnum;
import kd.swc.hcss.common.enums.RevenueFieldEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

@HrDomainEntity
public class RevenueFieldService extends AbstractHcssService implements RevenueFieldCommon {
    /**
     * Resolved once per service instance through DaoFactory, which refuses Dao classes without the
     * HcssDaoEntity annotation.
     */
    private RevenueFieldDao revenueFieldDao = DaoFactory.getDao(RevenueFieldDao.class);
    /**
     * Keyed by IncomeValueSourceEnum code, and immutable, so getFieldMap returns it directly; the
     * HAND_WORK source maps to an empty list.
     */
    private static final Map<String, List<RevenueFieldEnum>> FIELD_MAP;

    static {
        // fields relevant to each value source
        FIELD_MAP = ImmutableMap.<String, List<RevenueFieldEnum>>builder()
                .put(IncomeValueSourceEnum.HAND_WORK.getCode(), Collections.emptyList())
                .put(IncomeValueSourceEnum.STANDARD.getCode(), Collections.singletonList(RevenueFieldEnum.STANDARDITEM))
                .put(IncomeValueSourceEnum.REVENUE_FIELD.getCode(), Arrays.asList(RevenueFieldEnum.VALUEEXPSHOW,
                        RevenueFieldEnum.DATAROUND, RevenueFieldEnum.CURRENCY, RevenueFieldEnum.EXRATETABLE, RevenueFieldEnum.EXRATEDATE))
                .put(IncomeValueSourceEnum.CUSTOM.getCode(), Collections.singletonList(RevenueFieldEnum.PLUGPATH)).build();

    }

    @Override
    public Map<String, List<RevenueFieldEnum>> getFieldMap() {
        return FIELD_MAP;
    }

    /**
     * id name
     */

    public Map<String, String> queryRevenueFieldNameMap(QFilter[] filters) {
        return revenueFieldDao.queryRevenueFieldNameMap(filters);
    }

    public DynamicObjectCollection queryRevenueFieldCol(QFilter[] filters, String orderBys) {

        // The property string for hcss_revenuefield comes from DynamicTransformUtils, so each
        // returned object carries those properties.
        return revenueFieldDao.queryDataCol(DynamicTransformUtils.getDynamicPropString("hcss_revenuefield"), filters, orderBys);
    }

    /**
     * Splits an expression into its elements.
     *
     * @param expression items are written in [], e.g. [11]+[22]+22+[44], where 11, 22 and 44 are ids
     */

    public List<ExpressionDTO> extractMessage(String expression) {
        // spaces are ignored
        expression = expression.replaceAll(" ", "");
        // Uses the same operator set as analysis, but spaces are stripped first here, so "[11] +
        // 22" is parsed as "[11]+22".
        return FormulaHelper.extractMessage(expression, '[', ']', new HashSet<>(FormulaHelper.OPERATIONCHARACTER.values()));

    }

    /**
     * Builds an id filter from the item elements of an expression.
     */
    public QFilter getExpressionIdFilter(List<ExpressionDTO> elementList) {
        // Only ITEM elements count, and their content must parse as a long. For [11]+[22]+22+[11]
        // the set is {11, 22}: the unbracketed 22 is not an item, and duplicates collapse.
        Set<Long> idSet = elementList.stream().filter(expression -> ExpTypeEnum.ITEM == expression.getExpTypeEnum()).map(expression -> Long.parseLong(expression.getContent())).collect(Collectors.toSet());
        return new QFilter("id", "in", idSet);
    }

    /**
     * Turns an id expression into its display form; returns an empty string
     * if a check is asked for and one of the items is disabled.
     */
    @Override
    public String getValueExpShow(String expression, Boolean isCheckEnable) {
        List<ExpressionDTO> elementList = extractMessage(expression);

        QFilter idFilter = getExpressionIdFilter(elementList);

        // isCheckEnable is unboxed here, so it must not be null.
        if (isCheckEnable) {
            // If any referenced id is disabled, the whole result is an empty string and no names
            // are looked up.
            DynamicObjectCollection disables = revenueFieldDao.queryDataCol("id", new QFilter[]{idFilter, FilterHelper.getDisEnableFilter()});
            if (disables.size() > 0) {
                return "";
            }
        }

        // Only names of records passing AUDIT_FILTER are available to transformExpression for
        // substitution.
        Map<String, String> map = queryRevenueFieldNameMap(new QFilter[]{idFilter, AUDIT_FILTER});

        return FormulaHelper.transformExpression(elementList, map);
    }

    /**
     * Builds the data map for calRevenueField; entries of the given map override the object's values.
     */
    @Override
    public Map<String, Object> getRevenueFieldCalMap(DynamicObject revenueFieldDto, Map<String, Object> map) {
        // Entries of map replace same-keyed properties, so passing {"valuesource": x} overrides
        // the stored source; a null map keeps the object's values.
        Map<String, Object> resultMap = DynamicTransformUtils.dynamicObjectToMap(revenueFieldDto);
        if (map != null) {
            resultMap.putAll(map);
        }
        return resultMap;
    }

    @Override
    public BaseResult<List<RevenueFieldCalResult>> calRevenueField(Map<String, Object> dataMap) {

        // The "valuesource" entry is turned into a string (a missing key gives "null") and then
        // into an enum name, which selects the calculation.
        return IncomeCalGenerator.generateWith(IncomeValueSourceEnum.getNameByCode(String.valueOf(dataMap.get("valuesource"))), dataMap);

    }

    public DynamicObjectCollection getStandardItems(Long employeeId, Long standardItemId) {
        // Only the data part of the salary service result is returned.
        BaseResult<DynamicObjectCollection> baseResult = ISalaryManagerService.getInstance().getDecideSalaryByEmployeeId(employeeId, standardItemId);
        return baseResult.getData();
    }


    @Override
    public Tuple<List<ExpressionDTO>, List<String>> analysis(String exp, BiMap<String, String> itemBiMap) {
        // Unlike extractMessage, spaces are not stripped before splitting.
        List<ExpressionDTO> elementDTOList = FormulaHelper.extractMessage(exp, '[', ']',
                new HashSet<>(FormulaHelper.OPERATIONCHARACTER.values()));

        List<String> notExistedItem = new ArrayList<>(10);
        List<String> illegalTextLit = new ArrayList<>(10);
        Set<Long> itemIdSet = new HashSet<>(16);
        // Drops to false once a divide operator is directly followed by the element "0", and never
        // goes back to true.
        boolean checkZeroDiv = true;

        // operands become '?' so that only the structure of the expression is validated
        StringBuilder checkExp = new StringBuilder();
        int size = elementDTOList.size();

        for (int i = 0; i < size; i++) {
            ExpressionDTO element = elementDTOList.get(i);
            if (ExpTypeEnum.ITEM == element.getExpTypeEnum()) {
                String itemName = element.getContent();
                // itemBiMap maps item names to ids; an unknown name is collected as missing, and a
                // known id is kept for the disabled check.
                String id = itemBiMap.get(itemName);
                if (SWCStringUtils.isEmpty(id)) {
                    notExistedItem.add(itemName);
                } else {
                    itemIdSet.add(Long.parseLong(id));
                }
                checkExp.append('?');
            } else if (ExpTypeEnum.TEXT == element.getExpTypeEnum()) {
                String text = element.getContent();
                // Every TEXT element is reported as invalid text.
                illegalTextLit.add(text);
                checkExp.append('?');
            } else if (ExpTypeEnum.NUM == element.getExpTypeEnum()) {
                checkExp.append('?');
            } else {
                if (ExpTypeEnum.CHARACTER == element.getExpTypeEnum()) {
                    String op = element.getContent();
                    // a division must not be followed by a literal 0
                    if (checkZeroDiv && i != size - 1 && FormulaHelper.OPERATIONCHARACTER.get("divide").equals(op)) {
                        // For [a]/0 the element after the divide operator has content "0", so the
                        // flag drops; a divide operator in the last position is skipped to avoid
                        // reading past the list.
                        String nextContent = elementDTOList.get(i + 1).getContent();
                        if ("0".equals(nextContent)) {
                            checkZeroDiv = false;
                        }
                    }
                }
                // Operators and other element types are kept verbatim while operands become '?',
                // so [a]+[b]*2 is checked as ?+?*? when * is one of the operators.
                checkExp.append(element.getContent());
            }
        }
        List<String> errorMsg = new ArrayList<>(10);
        if (!illegalTextLit.isEmpty()) {
            errorMsg.add(CueHelper.splicingCue(ResManager.loadKDString("\u5b58\u5728\u65e0\u6548\u6587\u672c%s\uff0c\u8bf7\u4fee\u6539\u3002", "RevenueFieldService_0", "swc-hcss-business", new Object[0]), illegalTextLit));
        }
        // disabled items are reported together with unknown ones
        Collection<String> notExistedDisEnable = queryDisEnable(itemIdSet);
        // Disabled item names are appended after the unknown ones, so a single message lists both.
        notExistedItem.addAll(notExistedDisEnable);
        if (!notExistedItem.isEmpty()) {
            errorMsg.add(CueHelper.splicingCue(ResManager.loadKDString("\u6536\u5165\u8bc1\u660e\u9879\u76ee%s\u4e0d\u5b58\u5728\u6216\u4e0d\u53ef\u7528,\u8bf7\u4fee\u6539\u3002", "RevenueFieldService_1", "swc-hcss-business", new Object[0]), notExistedItem));
        }

        if (!checkZeroDiv) {
            errorMsg.add(ResManager.loadKDString("\u9664\u6570\u4e0d\u5141\u8bb8\u4e3a0\uff0c\u8bf7\u4fee\u6539\u3002", "RevenueFieldService_2", "swc-hcss-business", new Object[0]));
        }

        // validate checks only the placeholder form, and its messages follow those gathered above.
        BaseResult<List<String>> check = FormulaHelper.validate(checkExp.toString());
        errorMsg.addAll(check.getData());
        // On success the parsed elements are returned with an empty error list; on any error the
        // element list is empty instead.
        if (errorMsg.isEmpty()) {
            return Tuple.create(elementDTOList, errorMsg);
        }

        return Tuple.create(Collections.EMPTY_LIST, errorMsg);
    }

    /**
     * Names of the disabled items among the given ids.
     */
    private Collection<String> queryDisEnable(Set<Long> itemIdSet) {
        // Skips the query when there are no ids, for example when every item name was unknown.
        if (itemIdSet.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        QFilter qFilter = new QFilter("id", "in", itemIdSet);
        // An enable value of "0" selects disabled records, and the names from the id-to-name map
        // are returned.
        qFilter.and(new QFilter("enable", "=", "0"));
        return queryRevenueFieldNameMap(new QFilter[]{qFilter}).values();
    }

}
