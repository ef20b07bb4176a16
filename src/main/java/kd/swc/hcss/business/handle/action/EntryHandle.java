/*
 * Edits the entry rows of a form. It deletes chosen rows or clears a whole entry, bulk-inserts
 * rows given as maps, and shows or hides card entry children. Bulk insertion builds a
 * TableValueSetter with one column per key of the first row. It inserts the rows inside
 * beginInit/endInit and then refreshes the entry on the view.
 */
package kd.swc.hcss.business.handle.action;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.IFormView;
import kd.bos.form.cardentry.CardEntry;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 页面分录处理
 */
public class EntryHandle implements IViewHandle {

    @Override
    public BaseResult<?> deleteEntry(IDataModel model, String entryName, int[] rowIndexes) {
        // A null or empty index array clears every row of the entry; it does not delete nothing.
        if (rowIndexes != null && rowIndexes.length > 0) {
            model.deleteEntryRows(entryName, rowIndexes);
        } else {
            model.deleteEntryData(entryName);
        }
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> batchCreateNewEntryRow(IFormView view, String entry, List<Map<String, Object>> data) {
        // An empty list returns a failure; the list itself must not be null.
        if (data.isEmpty()) {
            return BaseResult.fail(null);
        }
        // The first row's keys set the columns and their order. Keys that appear only in later
        // rows are ignored, and keys missing from a row give null.
        List<String> fieldKeys = new ArrayList<>(data.get(0).keySet());
        TableValueSetter tvs = createTableSetter(fieldKeys);
        AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
        // Rows are inserted inside beginInit/endInit, so updateView is then called to show the new
        // rows.
        model.beginInit();
        data.forEach(row -> {
            Object[] values = new Object[fieldKeys.size()];
            for (int i = 0; i < fieldKeys.size(); i++) {
                values[i] = row.get(fieldKeys.get(i));
            }
            tvs.addRow(values);
        });
        model.batchCreateNewEntryRow(entry, tvs);
        model.endInit();
        view.updateView(entry);
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> setCardEntryChildVisible(CardEntry cardEntry, boolean isVisible, int entryRowId, String... keys) {
        cardEntry.setChildVisible(isVisible, entryRowId, keys);
        return BaseResult.success(null);
    }

    private TableValueSetter createTableSetter(List<String> fieldKeys) {
        TableValueSetter setter = new TableValueSetter(new String[0]);
        // Each key becomes a column with no preset values, and addRow later fills the columns in
        // this order.
        fieldKeys.forEach(key -> setter.addField(key, new Object[0]));
        return setter;
    }
}
