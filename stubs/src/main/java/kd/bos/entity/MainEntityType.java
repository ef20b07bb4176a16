// Stand-in for the host platform's main entity type (an entity with its own table).
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {

    public MainEntityType(String name, String table) {
        super(name, table);
    }
}
