/*
 * Holds the wanted state of one bill field (value, enabled, visible, required) and any linked
 * field controls, and applies a field-specific rule to bill data. Only the one-argument
 * constructor picks a rule by field key. dealRule runs that rule with this object and the
 * triggering control, then compares this.value with the bill's current value and writes it back
 * when they differ, returning whether it wrote. Equality and hashing use fieldKey alone, so two
 * controls for one field count as duplicates in sets and maps.
 */
package kd.swc.hcss.business.model.income;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.business.web.income.billfieldrule.EconTplControlRule;
import kd.swc.hcss.business.web.income.billfieldrule.IBaseFieldControlRule;
import kd.swc.hcss.business.web.income.billfieldrule.IsUploadTplControlRule;
import kd.swc.hcss.business.web.income.billfieldrule.IssueTypeControlRule;
import kd.swc.hcss.business.web.income.billfieldrule.PrintTplControlRule;
import kd.swc.hcss.business.web.income.billfieldrule.ReceiveWayControlRule;
import kd.swc.hcss.business.web.income.billfieldrule.deal.LawEntityControlRule;
import kd.swc.hcss.common.common.IncomeProofCommon;

/**
 * 针对单据上字段控制（赋值、显示、设置必录）的类
 */
public class IncomeBillControlDTO implements IncomeProofCommon{

    /**
     * 字段标识，【比如：printtpl】
     */
    private String fieldKey;

    /**
     * 默认值
     */
    private Object value;

    /***
     * 是否可用
     */
    private Boolean enable;
    /**
     * 是否显示
     */
    private Boolean visible;
    /**
     * 是否必录
     */
    private Boolean isMust;

    /**
     * 关联的其他字段控制
     */
    private List<IncomeBillControlDTO> associatedControls;

    // 字段对应的控制规则
    private IBaseFieldControlRule controlRule;

    /**
     * Only this constructor sets controlRule; the other two leave it null, so dealRule on them
     * returns false without running anything. isMust stays null here.
     */
    public IncomeBillControlDTO(String fieldKey) {
        this.fieldKey = fieldKey;
        // 一般控制显示
        visible = true;
        // 一般启用
        enable = true;
        this.controlRule = getControlRule();
    }

    public IncomeBillControlDTO(String fieldKey, Object value, Boolean enable, Boolean visible) {
        this.fieldKey = fieldKey;
        this.value = value;
        this.enable = enable;
        this.visible = visible;
    }

    public IncomeBillControlDTO(String fieldKey, Object value, Boolean enable, Boolean visible,Boolean isMust) {
        this.fieldKey = fieldKey;
        this.value = value;
        this.enable = enable;
        this.visible = visible;
        this.isMust = isMust;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public Boolean getMust() {
        return isMust;
    }

    public void setMust(Boolean must) {
        isMust = must;
    }

    public List<IncomeBillControlDTO> getAssociatedControls() {
        return associatedControls;
    }

    public void setAssociatedControls(List<IncomeBillControlDTO> associatedControls) {
        this.associatedControls = associatedControls;
    }

    /**
     * The list is created on first add; a List keeps duplicates and insertion order.
     */
    public void addAssociatedControls(IncomeBillControlDTO associatedControl){
        if(associatedControls==null){
            associatedControls = new ArrayList<>(10);
        }
        associatedControls.add(associatedControl);
    }

    /**
     * 执行规则
     * @param changeField 触发的字段标识
     * @param billData 单据数据源
     * @return true：数据发生变更   false：数据未发生变更
     */
    public boolean dealRule(IncomeBillControlDTO changeField, DynamicObject billData){
        // Without a rule, nothing is compared or written, so no change is reported.
        if (controlRule == null){
            // 不需要执行子规则处理
            return false;
        }
        // The rule receives this object, so the value read on the next line is whatever this.value
        // holds after the call.
        controlRule.rule(this, changeField, billData);
        // 规则处理结束后，再次赋值
        Object value = this.value;
        boolean isChange = true;

        Object billValue = billData.get(fieldKey);
        // When both values are null, true is returned but nothing is written.
        if (value == null && billValue == null){
            return true;
        }

        // For two DynamicObjects only their "id" entries are compared, so different instances of
        // the same record count as unchanged.
        if (billValue instanceof DynamicObject && value instanceof DynamicObject){
            // 都是动态对象时，比较ID
            isChange = !(((DynamicObject) billValue).get("id")).equals(((DynamicObject)value).get("id"));
        } else if (value != null) {
            // 其他情况直接比较值
            isChange = !value.equals(billValue);
        }

        // 发生变化时写回单据
        if (isChange) {
            billData.set(fieldKey, value);
        }
        return isChange;
    }

    /**
     * Only fieldKey decides equality, matching hashCode, so value and flags are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IncomeBillControlDTO that = (IncomeBillControlDTO) o;
        return Objects.equals(fieldKey, that.fieldKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldKey);
    }

    /**
     * Six keys have rules: printtpl, isuploadtpl, econtpl, issuetype, receiveway and lawentity.
     * Each call builds a new rule object.
     */
    private IBaseFieldControlRule getControlRule(){
        if ("printtpl".equals(fieldKey)){
            return new PrintTplControlRule();
        } else if ("isuploadtpl".equals(fieldKey)){
            return new IsUploadTplControlRule();
        } else if ("econtpl".equals(fieldKey)){
            return new EconTplControlRule();
        } else if ("issuetype".equals(fieldKey)){
            return new IssueTypeControlRule();
        } else if ("receiveway".equals(fieldKey)){
            return new ReceiveWayControlRule();
        }else if ("lawentity".equals(fieldKey)){
            return new LawEntityControlRule();
        }
        // 其他字段没有控制规则
        return null;
    }
}
