// Stand-in for the host platform's reference (basedata) field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends DynamicProperty {

    public BasedataProp(String name, Kind kind, String alias, String refEntity) {
        super(name, kind, alias, refEntity);
    }

    public String getBaseEntityId() {
        return getRefEntity();
    }
}
