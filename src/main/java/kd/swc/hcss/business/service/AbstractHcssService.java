/*
 * Gives the income-proof services a common base that carries the HcssCommon constants and returns
 * the IDataHandle that DataHandleFactory maps to a handle type.
 */
package kd.swc.hcss.business.service;

import kd.swc.hcss.business.handle.DataHandleFactory;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.common.common.HcssCommon;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * @Description : 收入证明抽象service类
 */
public abstract class AbstractHcssService implements HcssCommon {

    protected IDataHandle getDataHandle(HandleTypeEnum handleTypeEnum){
        return DataHandleFactory.getHandle(handleTypeEnum);
    }
}
