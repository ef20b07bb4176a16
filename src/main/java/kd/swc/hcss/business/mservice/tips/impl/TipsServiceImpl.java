/*
 * Forwards the prompt query to the hrcs application's IHRCSService through
 * SWCMServiceUtils.invokeHRMPService and wraps whatever comes back.
 */
package kd.swc.hcss.business.mservice.tips.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.business.mservice.tips.ITipsService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

/**
 * 人力云提示接口实现
 */

public class TipsServiceImpl implements ITipsService {
    /**
     * 查询字符串字段提示语
     *
     * @param entityNumber 实体编码
     * @param property     参数
     * @param data         DynamicObject
     */
    @Override
    public BaseResult<List<String>> queryPromptForString(String entityNumber, String property, DynamicObject data) {

        // The cast is unchecked, so element types are not verified here and a non-string element
        // fails only when a caller reads it.
        List<String> promptList = (List<String>) SWCMServiceUtils.invokeHRMPService("hrcs",
                "IHRCSService",
                "queryPromptForString",
                new Object[]{entityNumber, property, data});
        // A null reply is not turned into a failure, unlike the salary lookups; the result is
        // success even when promptList is null.
        return BaseResult.success(promptList);
    }
}
