/*
 * Serves page handlers in the same way DataHandleFactory serves data handlers. An immutable map,
 * built when the class loads, pairs five handle types with single shared view-handle instances.
 * COUNTRY_HANDLE returns a subclass of FieldsHandle, so that one instance also offers every field
 * operation.
 */
package kd.swc.hcss.business.handle;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import kd.bos.exception.KDException;
import kd.swc.hcss.business.handle.action.CountryHandle;
import kd.swc.hcss.business.handle.action.EntryHandle;
import kd.swc.hcss.business.handle.action.FieldsHandle;
import kd.swc.hcss.business.handle.action.FormHandle;
import kd.swc.hcss.business.handle.action.IViewHandle;
import kd.swc.hcss.business.handle.action.TreeViewHandle;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 页面数据处理工厂
 */
public class ViewHandleFactory {
    /**
     * 页面服务map
     */
    private static Map<HandleTypeEnum, IViewHandle> SERVICE_MAP = ImmutableMap.<HandleTypeEnum, IViewHandle> builder()
            .put(HandleTypeEnum.COUNTRY_HANDLE, new CountryHandle())
            .put(HandleTypeEnum.FIELDS_HANDLE, new FieldsHandle())
            .put(HandleTypeEnum.ENTRY_HANDLE, new EntryHandle())
            .put(HandleTypeEnum.FORM_HANDLE, new FormHandle())
            .put(HandleTypeEnum.TREE_VIEW_HANDLE, new TreeViewHandle())
            .build();


    /**
     * 获取handle
     * @param handleTypeEnum 处理器类型
     * @return 对应的页面处理器
     */
    public static IViewHandle getHandle(HandleTypeEnum handleTypeEnum) throws KDException{
        // Data types such as DATAHANDLE are not registered here, so asking for them, or for null,
        // returns null instead of an error.
        return SERVICE_MAP.get(handleTypeEnum);
    }
}
