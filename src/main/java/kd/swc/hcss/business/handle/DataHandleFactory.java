/*
 * Pairs each data handle type with one handler instance. The instances are created once, when the
 * class loads, and getHandle returns the instance for the given type.
 */
package kd.swc.hcss.business.handle;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import kd.bos.exception.KDException;
import kd.swc.hcss.business.handle.orm.ActivityDataHandle;
import kd.swc.hcss.business.handle.orm.DataHandle;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.business.handle.orm.PersonDataHandle;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 数据处理工厂
 */
public class DataHandleFactory {
    /**
     * The map is immutable, so the same handler instance for a type is shared by every caller.
     */
    private static Map<HandleTypeEnum, IDataHandle> SERVICE_MAP = ImmutableMap.<HandleTypeEnum, IDataHandle>builder()
            .put(HandleTypeEnum.DATAHANDLE, new DataHandle())
            .put(HandleTypeEnum.PERSON_HANDLE, new PersonDataHandle())
            .put(HandleTypeEnum.ACTIVITY_DATAHANDLE, new ActivityDataHandle())
            .build();

    public static IDataHandle getHandle(HandleTypeEnum handleTypeEnum) throws KDException {
        // A type with no entry here, such as one of the view handle types, or a null type returns
        // null rather than throwing.
        return SERVICE_MAP.get(handleTypeEnum);
    }
}
