/*
 * Declares a single lookup of prompt strings for one property of an entity, given the current data
 * object, reached through the static getInstance factory.
 */
package kd.swc.hcss.business.mservice.tips;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 人力云提示接口
 */

public interface ITipsService {

    static ITipsService getInstance() {
        return ServiceFactory.getService(ITipsService.class);
    }

    /**
     * 查询字符串字段提示语
     *
     * @param entityNumber 实体编码
     * @param property     参数
     * @param data         DynamicObject
     */
    BaseResult<List<String>> queryPromptForString(String entityNumber, String property, DynamicObject data);
}
