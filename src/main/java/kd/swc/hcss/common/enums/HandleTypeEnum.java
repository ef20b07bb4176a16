package kd.swc.hcss.common.enums;

/**
 * Keys of the data handles (DataHandleFactory) and view handles (ViewHandleFactory).
 */
public enum HandleTypeEnum {
    DATAHANDLE,
    PERSON_HANDLE,
    ACTIVITY_DATAHANDLE,
    COUNTRY_HANDLE,
    FIELDS_HANDLE,
    ENTRY_HANDLE,
    FORM_HANDLE,
    TREE_VIEW_HANDLE
}
