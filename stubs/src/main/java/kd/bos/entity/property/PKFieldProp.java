// Stand-in for the host platform's primary key field, and for a reference's id property (<field>_id).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class PKFieldProp extends DynamicProperty {

    private final boolean refId;

    public PKFieldProp(String name, String alias) {
        super(name, Kind.PK, alias, null);
        this.refId = false;
    }

    /** A reference's id property: no column, it stands for the reference's stored id. */
    public PKFieldProp(String referenceName) {
        super(referenceName + "_id", Kind.PK, null, null);
        this.refId = true;
    }

    public boolean isRefId() {
        return refId;
    }
}
