// Stand-in for the host platform's database access: SQL, ids and batches run on the one H2 store.
package kd.bos.db;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.stub.store.Store;

public class DB {

    public static long genLongId(String name) {
        return Store.nextId();
    }

    public static long[] genLongIds(String name, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = Store.nextId();
        }
        return ids;
    }

    /**
     * The algo key and route are ignored, and every query runs on the one H2 store. The store's
     * first returned row is read as the column labels.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        List<Object[]> rows = Store.select(sql, List.of());
        Object[] labels = rows.get(0);
        Iterator<Object[]> it = rows.subList(1, rows.size()).iterator();
        return new DataSet() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public Row next() {
                Object[] values = it.next();
                return new Row() {
                    private Object get(String column) {
                        for (int i = 0; i < labels.length; i++) {
                            if (column.equalsIgnoreCase((String) labels[i])) {
                                return values[i];
                            }
                        }
                        throw new IllegalArgumentException("no column " + column);
                    }

                    @Override
                    public Long getLong(String column) {
                        Object value = get(column);
                        return value == null ? null : ((Number) value).longValue();
                    }
                };
            }

            @Override
            public Iterator<Row> iterator() {
                return this;
            }

            @Override
            public void close() {
            }
        };
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        int[] counts = new int[paramsList.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = Store.update(sql, Arrays.asList(paramsList.get(i)));
        }
        return counts;
    }
}
