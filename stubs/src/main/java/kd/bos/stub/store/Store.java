// Part of the host platform stand-in: the one H2 store holding every record, with entity reads and writes.
package kd.bos.stub.store;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty.Kind;
import kd.bos.entity.MainEntityType;

/** The JDBC URL is the system property {@code hcss.store.url}; by default an in-memory database living as long as the JVM. */
public final class Store {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive until the JVM exits, even while no
     * connection is open.
     */
    private static final String URL = System.getProperty("hcss.store.url", "jdbc:h2:mem:hcss;DB_CLOSE_DELAY=-1");
    private static final long FIRST_ID = 1_000_000L;
    private static final AtomicLong IDS = new AtomicLong(FIRST_ID);
    /**
     * Holds the tables and "table.column" keys already created in this run, so ensure sends each
     * piece of DDL once. reset clears it because DROP ALL OBJECTS removes those tables.
     */
    private static final Set<String> COLUMNS = new HashSet<>();
    private static Connection connection;

    private Store() {
    }

    private static synchronized Connection connection() {
        try {
            if (connection == null || connection.isClosed()) {
                connection = DriverManager.getConnection(URL, "sa", "");
            }
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops every table and starts the ids again. */
    public static synchronized void reset() {
        update("DROP ALL OBJECTS", List.of());
        COLUMNS.clear();
        IDS.set(FIRST_ID);
    }

    /**
     * The counter increments before it returns, so the first id after a reset is 1000001.
     */
    public static long nextId() {
        return IDS.incrementAndGet();
    }

    public static synchronized int update(String sql, List<?> params) {
        // Parameters bind by position starting at 1. Any SQLException becomes an
        // IllegalStateException that carries the SQL text.
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql + ": " + e.getMessage(), e);
        }
    }

    /** Runs a query and gives its rows as lists of column values, the column labels first. */
    public static synchronized List<Object[]> select(String sql, List<?> params) {
        try (PreparedStatement ps = connection().prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                int count = rs.getMetaData().getColumnCount();
                List<Object[]> out = new ArrayList<>();
                Object[] labels = new Object[count];
                for (int i = 0; i < count; i++) {
                    labels[i] = rs.getMetaData().getColumnLabel(i + 1).toLowerCase();
                }
                out.add(labels);
                while (rs.next()) {
                    Object[] row = new Object[count];
                    for (int i = 0; i < count; i++) {
                        row[i] = rs.getObject(i + 1);
                    }
                    out.add(row);
                }
                return out;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(sql + ": " + e.getMessage(), e);
        }
    }

    /** Creates the tables of an entity, and any missing column, on first use. */
    private static synchronized void ensure(DynamicObjectType type, String parentColumn) {
        String table = type.getTable();
        if (COLUMNS.add(table)) {
            String pk = ((DynamicProperty) type.getProperty("id")).getAlias();
            update("CREATE TABLE IF NOT EXISTS " + table + " (" + pk + " BIGINT PRIMARY KEY"
                + (parentColumn == null ? "" : ", " + parentColumn + " BIGINT") + ")", List.of());
        }
        for (IDataEntityProperty property : type.getProperties()) {
            DynamicProperty prop = (DynamicProperty) property;
            if (prop.getKind() == Kind.ENTRY || prop.getKind() == Kind.MREF) {
                // Entry and multi-reference row tables are created with an extra fid column, which
                // write fills with the parent record's id.
                ensure(prop.getItemType(), "fid");
            } else if (prop.getKind() != Kind.PK && COLUMNS.add(table + "." + prop.getAlias())) {
                update("ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + prop.getAlias() + " " + sqlType(prop),
                    List.of());
            }
        }
    }

    private static String sqlType(DynamicProperty prop) {
        switch (prop.getKind()) {
            case INT:
                return "INT";
            case LONG:
            case REF:
                return "BIGINT";
            case DECIMAL:
                return "DECIMAL(38,10)";
            case BOOL:
                return "BOOLEAN";
            case DATE:
                return "TIMESTAMP";
            default:
                return "VARCHAR";
        }
    }

    /** Reads every record of an entity, in id order. */
    public static synchronized List<DynamicObject> loadAll(MainEntityType type) {
        ensure(type, null);
        return read(type, "SELECT * FROM " + type.getTable() + " ORDER BY fid", List.of());
    }

    /** Fills a reference with its record's values; one that is not stored keeps only its id. */
    public static synchronized void fill(DynamicObject ref) {
        DynamicObjectType type = ref.getDynamicObjectType();
        if (!(type instanceof MainEntityType) || type.getProperties().size() == 1) {
            return;
        }
        ensure(type, null);
        List<DynamicObject> found = read(type, "SELECT * FROM " + type.getTable() + " WHERE fid = ?",
            List.of(ref.getPkValue()));
        if (!found.isEmpty()) {
            for (IDataEntityProperty property : type.getProperties()) {
                ref.setRaw(property.getName(), found.get(0).get(property.getName()));
            }
        }
    }

    /** Load-style reads give null for a reference whose record is not stored, as the host does. */
    public static synchronized void dropDangling(DynamicObject obj) {
        for (IDataEntityProperty property : obj.getDynamicObjectType().getProperties()) {
            DynamicProperty prop = (DynamicProperty) property;
            Object value = obj.get(prop.getName());
            if (prop.getKind() == Kind.ENTRY) {
                ((DynamicObjectCollection) value).forEach(Store::dropDangling);
            } else if (value instanceof DynamicObject && prop.getKind() == Kind.REF) {
                DynamicObjectType type = ((DynamicObject) value).getDynamicObjectType();
                if (type.getProperties().size() > 1) {
                    ensure(type, null);
                    if (select("SELECT fid FROM " + type.getTable() + " WHERE fid = ?",
                        List.of(((DynamicObject) value).getPkValue())).size() == 1) {
                        obj.setRaw(prop.getName(), null);
                    }
                }
            }
        }
    }

    private static List<DynamicObject> read(DynamicObjectType type, String sql, List<?> params) {
        List<Object[]> rows = select(sql, params);
        Object[] labels = rows.get(0);
        List<DynamicObject> out = new ArrayList<>();
        for (Object[] row : rows.subList(1, rows.size())) {
            DynamicObject obj = new DynamicObject(type);
            for (IDataEntityProperty property : type.getProperties()) {
                DynamicProperty prop = (DynamicProperty) property;
                if (prop.getKind() == Kind.ENTRY || prop.getKind() == Kind.MREF) {
                    DynamicObjectType rowType = prop.getItemType();
                    DynamicObjectCollection entries = new DynamicObjectCollection(rowType);
                    // Rows whose type has a seq property come back ordered by seq and then by
                    // primary key; other rows come back by primary key only.
                    String order = rowType.getProperty("seq") != null ? "fseq, " : "";
                    entries.addAll(read(rowType, "SELECT * FROM " + rowType.getTable() + " WHERE fid = ? ORDER BY "
                        + order + ((DynamicProperty) rowType.getProperty("id")).getAlias(), List.of(obj.getPkValue())));
                    obj.setRaw(prop.getName(), entries);
                } else if (!prop.isDbIgnore()) {
                    obj.set(prop.getName(), fromColumn(prop, row[indexOf(labels, prop.getAlias())]));
                }
            }
            out.add(obj);
        }
        return out;
    }

    private static int indexOf(Object[] labels, String column) {
        for (int i = 0; i < labels.length; i++) {
            if (column.equalsIgnoreCase((String) labels[i])) {
                return i;
            }
        }
        throw new IllegalStateException("no column " + column);
    }

    private static Object fromColumn(DynamicProperty prop, Object value) {
        if (value instanceof Timestamp) {
            return new java.util.Date(((Timestamp) value).getTime());
        }
        return value;
    }

    private static Object toColumn(DynamicProperty prop, Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        if (value instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) value).getTime());
        }
        // A decimal that is not already a BigDecimal goes through its text form, so a Double 1.5
        // becomes BigDecimal 1.5.
        if (prop.getKind() == Kind.DECIMAL && value != null && !(value instanceof BigDecimal)) {
            return new BigDecimal(value.toString());
        }
        return value;
    }

    /** Writes records (ids given where 0) with their entry rows, which replace the stored ones. */
    public static synchronized void save(DynamicObject[] objs) {
        for (DynamicObject obj : objs) {
            ensure(obj.getDynamicObjectType(), null);
            write(obj, null);
        }
    }

    private static void write(DynamicObject obj, Object parentId) {
        DynamicObjectType type = obj.getDynamicObjectType();
        if (obj.getLong("id") == 0L) {
            obj.set("id", nextId());
        }
        List<String> columns = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        if (parentId != null) {
            columns.add("fid");
            params.add(parentId);
        }
        List<DynamicProperty> children = new ArrayList<>();
        for (IDataEntityProperty property : type.getProperties()) {
            DynamicProperty prop = (DynamicProperty) property;
            if (prop.getKind() == Kind.ENTRY || prop.getKind() == Kind.MREF) {
                children.add(prop);
            } else if (!prop.isDbIgnore()) {
                columns.add(prop.getAlias());
                params.add(toColumn(prop, obj.get(prop.getName())));
            }
        }
        String pk = ((DynamicProperty) type.getProperty("id")).getAlias();
        // MERGE with KEY inserts a row or replaces the one with the same primary key. With three
        // columns the placeholder list is "?,?,?".
        update("MERGE INTO " + type.getTable() + " (" + String.join(",", columns) + ") KEY (" + pk + ") VALUES ("
            + "?,".repeat(columns.size() - 1) + "?)", params);
        for (DynamicProperty child : children) {
            // The stored rows of this child are deleted first, then the current rows are written
            // again with seq renumbered from 1, so rows removed in memory disappear from the
            // table.
            update("DELETE FROM " + child.getItemType().getTable() + " WHERE fid = ?", List.of(obj.getPkValue()));
            int seq = 0;
            for (DynamicObject row : obj.getDynamicObjectCollection(child.getName())) {
                if (row.containsProperty("seq")) {
                    row.set("seq", ++seq);
                }
                write(row, obj.getPkValue());
            }
        }
    }

    /** Deletes records by id, with their entry rows. */
    public static synchronized int delete(MainEntityType type, List<Object> ids) {
        int count = 0;
        for (Object id : ids) {
            for (IDataEntityProperty property : type.getProperties()) {
                DynamicProperty prop = (DynamicProperty) property;
                if (prop.getKind() == Kind.ENTRY || prop.getKind() == Kind.MREF) {
                    update("DELETE FROM " + prop.getItemType().getTable() + " WHERE fid = ?", List.of(id));
                }
            }
            // Only main-table rows are counted; deleted entry rows are not.
            count += update("DELETE FROM " + type.getTable() + " WHERE fid = ?", List.of(id));
        }
        return count;
    }
}
