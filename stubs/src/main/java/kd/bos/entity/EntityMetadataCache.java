// Stand-in for the host platform's entity metadata cache, read from the metadata files.
package kd.bos.entity;

import kd.bos.stub.store.Metadata;

public class EntityMetadataCache {

    public static MainEntityType getDataEntityType(String entityName) {
        return Metadata.entity(entityName);
    }
}
