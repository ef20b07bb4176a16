// Stand-in for the host platform's primary key field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class PKFieldProp extends DynamicProperty {

    public PKFieldProp(String name, String alias) {
        super(name, Kind.PK, alias, null);
    }

    public boolean isRefId() {
        return false;
    }
}
