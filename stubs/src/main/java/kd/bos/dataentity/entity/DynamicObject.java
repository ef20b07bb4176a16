// Stand-in for the host platform's data object: field values of one record of an entity type, by field name.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty.Kind;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.stub.store.Metadata;
import kd.bos.stub.store.Store;

public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    /** A reference made from an id: the record is read from the store on first use. */
    private boolean lazy;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty property : type.getProperties()) {
            DynamicProperty prop = (DynamicProperty) property;
            values.put(prop.getName(), defaultValue(prop));
        }
    }

    public DynamicObject(DynamicObjectType type, Object pk) {
        this(type);
        values.put("id", toLong(pk));
    }

    /** A reference to a record of the entity, read from the store when a field other than the id is asked for. */
    private static DynamicObject reference(DynamicObjectType type, Object pk) {
        DynamicObject ref = new DynamicObject(type, pk);
        ref.lazy = true;
        return ref;
    }

    private Object defaultValue(DynamicProperty prop) {
        switch (prop.getKind()) {
            case PK:
            case LONG:
                return 0L;
            case INT:
                return 0;
            case DECIMAL:
                return BigDecimal.ZERO;
            case BOOL:
                return Boolean.FALSE;
            case ENTRY:
            case MREF:
                return new DynamicObjectCollection(prop.getItemType());
            default:
                return null;
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    private boolean isRefId(String name) {
        return type.getProperty(name) instanceof PKFieldProp && ((PKFieldProp) type.getProperty(name)).isRefId();
    }

    private void resolve() {
        if (lazy) {
            lazy = false;
            Store.fill(this);
        }
    }

    public Object get(IDataEntityProperty property) {
        return get(property.getName());
    }

    public Object get(String name) {
        if (isRefId(name)) {
            return toLong(get(name.substring(0, name.length() - "_id".length())));
        }
        if (type.getProperty(name) != null) {
            if (!"id".equals(name)) {
                resolve();
            }
            return values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0 && type.getProperty(name.substring(0, dot)) != null) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
    }

    public void set(String name, Object value) {
        DynamicProperty prop = type.getProperty(name);
        int dot = name.indexOf('.');
        if (prop == null && dot > 0 && type.getProperty(name.substring(0, dot)) != null) {
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                ((DynamicObject) head).set(name.substring(dot + 1), value);
            }
            return;
        }
        if (prop == null) {
            throw new IllegalArgumentException("entity " + type.getName() + " has no property " + name);
        }
        if (isRefId(name)) {
            set(name.substring(0, name.length() - "_id".length()), value);
            return;
        }
        resolve();
        values.put(name, convert(prop, value));
    }

    /** Puts a value read from the store, without resolving this object. */
    public void setRaw(String name, Object value) {
        values.put(name, value);
    }

    private Object convert(DynamicProperty prop, Object value) {
        if (value == null) {
            return prop.getKind() == Kind.ENTRY || prop.getKind() == Kind.MREF ? defaultValue(prop) : null;
        }
        switch (prop.getKind()) {
            case PK:
            case LONG:
                return toLong(value);
            case INT:
                return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
            case DECIMAL:
                return value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
            case BOOL:
                return value instanceof Boolean ? value : "1".equals(value.toString()) || "true".equals(value.toString());
            case TEXT:
                return value instanceof ILocaleString ? ((ILocaleString) value).getLocaleValue() : value.toString();
            case LTEXT:
                return value instanceof LocaleString ? value : new LocaleString(value.toString());
            case REF:
                if (value instanceof DynamicObject) {
                    return value;
                }
                long id = toLong(value);
                return id == 0L ? null : reference(Metadata.refType(prop.getRefEntity()), id);
            case ENTRY:
            case MREF:
                DynamicObjectCollection rows = new DynamicObjectCollection(prop.getItemType());
                rows.addAll((java.util.Collection<DynamicObject>) value);
                return rows;
            default:
                return value;
        }
    }

    static long toLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).getPkValue());
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0L : Long.parseLong(text);
    }

    public String getString(String name) {
        Object value = get(name);
        if (value == null) {
            return null;
        }
        return value instanceof ILocaleString ? ((ILocaleString) value).getLocaleValue() : value.toString();
    }

    public long getLong(String name) {
        return toLong(get(name));
    }

    public int getInt(String name) {
        Object value = get(name);
        return value == null ? 0 : value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : value != null && ("1".equals(value.toString())
            || "true".equals(value.toString()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? null : value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public ILocaleString getLocaleString(String name) {
        Object value = get(name);
        return value == null || value instanceof ILocaleString ? (ILocaleString) value : new LocaleString(value.toString());
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
