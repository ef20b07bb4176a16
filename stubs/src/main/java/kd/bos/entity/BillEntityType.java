// Stand-in for the host platform's bill entity type; every main entity of the stand-in is one.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {

    public BillEntityType(String name, String table) {
        super(name, table);
    }
}
