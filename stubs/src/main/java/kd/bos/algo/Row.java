// Stand-in for the host platform's result row: column values by column name.
package kd.bos.algo;

public interface Row {

    Long getLong(String column);
}
