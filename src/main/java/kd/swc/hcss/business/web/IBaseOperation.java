package kd.swc.hcss.business.web;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hcss.common.common.HcssCommon;
import kd.swc.hcss.common.util.BaseResult;

/**
 * <p>Description: To sign up the class and it is the basic operation interface
 *
 */
public interface IBaseOperation extends HcssCommon {

    /**
     * before operation object
     *
     * @param dynamicObject the dynamic object
     */
    BaseResult<?> beforeOperation(DynamicObject dynamicObject);

    /**
     * before operation object
     *
     * @param dynamicObject the dynamic object
     * @param operateOption the operate option
     * @param abstractFormPlugin the abstract form plugin
     */
    BaseResult<?> beforeOperation(DynamicObject dynamicObject, OperateOption operateOption, AbstractFormPlugin abstractFormPlugin);

    /**
     * before operation object
     *
     * @param listSelectedRowCollection the list selected row collection
     */
    BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedRowCollection);

    /**
     * before operation object
     *
     * @param listSelectedRowCollection the list selected row collection
     * @param operateOption the operate option
     * @param abstractFormPlugin the abstract form plugin
     */
    BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedRowCollection, OperateOption operateOption, AbstractFormPlugin abstractFormPlugin);

    /**
     * validator
     *
     * @param dynamicObject the dynamic object
     */
    BaseResult<?> validator(DynamicObject dynamicObject);

    /**
     * operation
     *
     * @param dynamicObjects the dynamic object list
     * @param functionID the function ID
     */
    BaseResult<?> operation(DynamicObject[] dynamicObjects, String functionID);

    /**
     * operation
     *
     * @param dynamicObjects the dynamic object list
     * @param functionID the function ID
     * @param extendParameter the extended parameters
     */
    BaseResult<?> operation(DynamicObject[] dynamicObjects, String functionID, Map<String, String> extendParameter);

    /**
     * after operation
     *
     * @param afterDoOperationEventArgs the arguments after operation
     */
    BaseResult<?> afterOperation(AfterDoOperationEventArgs afterDoOperationEventArgs);

    /**
     * after operation
     *
     * @param operationResult operationResult
     */
    BaseResult<?> afterOperation(OperationResult operationResult);
}
