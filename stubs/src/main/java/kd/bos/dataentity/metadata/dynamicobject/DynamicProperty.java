// Stand-in for the host platform's stored field: a simple value, a reference, a multi-reference or an entry.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {

    /** Field kinds of the metadata file, plus "pk" for the id and "object" for flat query columns. */
    public enum Kind { TEXT, LTEXT, INT, LONG, DECIMAL, BOOL, DATE, REF, MREF, ENTRY, PK, OBJECT }

    private final String name;
    private final Kind kind;
    private final String alias;
    /** Referenced entity of a ref or mref field. */
    private final String refEntity;
    /** Row type of an entry or a multi-reference. */
    private DynamicObjectType itemType;

    public DynamicProperty(String name, Kind kind, String alias, String refEntity) {
        this.name = name;
        this.kind = kind;
        this.alias = alias;
        this.refEntity = refEntity;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public LocaleString getDisplayName() {
        return new LocaleString(name);
    }

    @Override
    public boolean isDbIgnore() {
        return alias == null;
    }

    public Kind getKind() {
        return kind;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }

    public void setItemType(DynamicObjectType itemType) {
        this.itemType = itemType;
    }
}
