// Stand-in for the host platform's form data model over one data object: values set outside
// beginInit/endInit are change events, kept in order so a run can read them back.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

public abstract class AbstractFormDataModel implements IDataModel {

    private final DynamicObject data;
    private boolean init;
    private final List<String> changedFields = new ArrayList<>();

    protected AbstractFormDataModel(DynamicObject data) {
        this.data = data;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return (MainEntityType) data.getDataEntityType();
    }

    public void beginInit() {
        init = true;
    }

    public void endInit() {
        init = false;
    }

    @Override
    public void setValue(String field, Object value) {
        // Unlike the platform, no property-changed event reaches any plugin here. Outside
        // beginInit/endInit, the field name is only recorded.
        data.set(field, value);
        if (!init) {
            changedFields.add(field);
        }
    }

    /** Fields whose change events fired, in order. */
    public List<String> getChangedFields() {
        return changedFields;
    }

    /** The changed fields' display names, or null when nothing changed. */
    @Override
    public String getChangeDesc() {
        if (changedFields.isEmpty()) {
            return null;
        }
        StringJoiner joiner = new StringJoiner(", ");
        for (String field : new LinkedHashSet<>(changedFields)) {
            joiner.add(getDataEntityType().getProperties().get(field).getDisplayName().getLocaleValue());
        }
        return joiner.toString();
    }

    public void batchCreateNewEntryRow(String entry, TableValueSetter setter) {
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entry);
        for (int row = 0; row < setter.getCount(); row++) {
            DynamicObject newRow = rows.addNew();
            for (String field : setter.getFields()) {
                newRow.set(field, setter.getValue(field, row));
            }
        }
    }

    @Override
    public void deleteEntryRows(String entry, int[] rows) {
        DynamicObjectCollection entryRows = data.getDynamicObjectCollection(entry);
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            entryRows.remove(sorted[i]);
        }
    }

    @Override
    public void deleteEntryData(String entry) {
        data.getDynamicObjectCollection(entry).clear();
    }
}
