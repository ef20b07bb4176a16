// Stand-in for the host platform's form data model: the data object behind a form and its changes.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public interface IDataModel {

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    MainEntityType getDataEntityType();

    void setValue(String field, Object value);

    void deleteEntryRows(String entry, int[] rows);

    void deleteEntryData(String entry);

    String getChangeDesc();
}
