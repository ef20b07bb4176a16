// Stand-in for the host platform's data service of one entity: load-style and query-style reads, saves and deletes on the store.
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty.Kind;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.store.Metadata;
import kd.bos.stub.store.Store;

public class SWCDataServiceHelper {

    private final MainEntityType type;

    public SWCDataServiceHelper(String entityName) {
        this.type = Metadata.entity(entityName);
        if (type == null) {
            throw new IllegalArgumentException("no metadata for entity " + entityName);
        }
    }

    private List<DynamicObject> find(QFilter[] filters, String orderBys) {
        List<DynamicObject> found = Store.loadAll(type).stream()
            .filter(obj -> QFilter.matchAll(filters, obj, null)).collect(Collectors.toList());
        found.sort(order(orderBys, (obj, path) -> first(QFilter.values(obj, path, null))));
        found.forEach(Store::dropDangling);
        return found;
    }

    private static Comparator<DynamicObject> order(String orderBys, java.util.function.BiFunction<DynamicObject, String, Object> key) {
        Comparator<DynamicObject> comparator = (a, b) -> 0;
        if (orderBys == null || orderBys.isBlank()) {
            return comparator;
        }
        for (String part : orderBys.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> next = (a, b) -> compare(key.apply(a, words[0]), key.apply(b, words[0]));
            comparator = comparator.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1])
                ? next.reversed() : next);
        }
        return comparator;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
        }
        return a instanceof Comparable && a.getClass() == b.getClass() ? ((Comparable) a).compareTo(b)
            : a.toString().compareTo(b.toString());
    }

    private static Object first(List<Object> values) {
        Object value = values.isEmpty() ? null : values.get(0);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value instanceof ILocaleString ? ((ILocaleString) value).getLocaleValue() : value;
    }

    /**
     * This stub ignores selectFields and returns each matching stored object with all of its
     * properties, while the platform helper reads only the listed fields.
     */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBys) {
        return find(filters, orderBys).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, "");
    }

    /**
     * selectFields is ignored here as well, so the first match in store order comes back with
     * every property rather than only the selected ones.
     */
    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        List<DynamicObject> found = find(filters, "");
        return found.isEmpty() ? null : found.get(0);
    }

    public DynamicObject queryOne(Object id) {
        return queryOne("", new QFilter("id", "=", id).toArray());
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query("", filters);
    }

    /** Flat rows whose properties are the selected strings; a field inside an entry gives one row per entry row. */
    public DynamicObjectCollection queryOriginalCollection(String selectFields, QFilter[] filters, String orderBys) {
        List<String> fields = Arrays.stream(selectFields.split(",")).map(String::trim).filter(f -> !f.isEmpty())
            .collect(Collectors.toList());
        DynamicObjectType rowType = new DynamicObjectType(type.getName(), null);
        for (String field : fields) {
            rowType.getProperties().add(new DynamicProperty(field, Kind.OBJECT, null, null));
        }
        String entry = fields.stream().map(f -> f.split("\\.")[0])
            .filter(head -> type.getProperty(head) != null && type.getProperty(head).getKind() == Kind.ENTRY)
            .findFirst().orElse(null);
        DynamicObjectCollection out = new DynamicObjectCollection(rowType);
        for (DynamicObject obj : Store.loadAll(type)) {
            List<Map<String, DynamicObject>> views = new ArrayList<>();
            if (entry != null) {
                for (DynamicObject row : obj.getDynamicObjectCollection(entry)) {
                    views.add(Map.of(entry, row));
                }
            }
            if (views.isEmpty()) {
                views.add(null);
            }
            for (Map<String, DynamicObject> view : views) {
                if (QFilter.matchAll(filters, obj, view)) {
                    DynamicObject row = new DynamicObject(rowType);
                    for (String field : fields) {
                        row.set(field, entry != null && view == null && field.startsWith(entry + ".") ? null
                            : first(QFilter.values(obj, field, view)));
                    }
                    out.add(row);
                }
            }
        }
        out.sort(order(orderBys, (row, path) -> row.containsProperty(path) ? row.get(path) : null));
        return out;
    }

    public DynamicObject queryOriginalOne(String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = queryOriginalCollection(selectFields, filters, "");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Object[] save(DynamicObject[] objs) {
        Store.save(objs);
        return objs;
    }

    public int deleteByFilter(QFilter[] filters) {
        return Store.delete(type, find(filters, "").stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
    }

    public int count(QFilter[] filters) {
        return find(filters, "").size();
    }

    public boolean isExists(QFilter[] filters) {
        return count(filters) > 0;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(type);
    }

    public DynamicObject generateEmptyEntryDynamicObject(String entryName) {
        DynamicProperty entry = type.getProperty(entryName);
        return new DynamicObject(entry != null && entry.getItemType() != null ? entry.getItemType() : type);
    }
}
