// Stand-in for the host platform's query filter: property, operator (=, !=, in, >, <=) and value, chained with and/or
// left to right.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> chain = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        chain.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        chain.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether every filter admits the object; rows maps an entry name to the one row it stands for. */
    public static boolean matchAll(QFilter[] filters, DynamicObject obj, Map<String, DynamicObject> rows) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.match(obj, rows)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The stub tests loaded objects in memory, whereas the platform's filter is turned into a
     * condition that the database evaluates.
     */
    private boolean match(DynamicObject obj, Map<String, DynamicObject> rows) {
        boolean result = matchSelf(obj, rows);
        for (Object[] link : chain) {
            boolean next = ((QFilter) link[1]).match(obj, rows);
            result = "and".equals(link[0]) ? result && next : result || next;
        }
        return result;
    }

    private boolean matchSelf(DynamicObject obj, Map<String, DynamicObject> rows) {
        List<Object> found = "1".equals(property) ? List.of(1) : values(obj, property, rows);
        if (found.isEmpty()) {
            found = new ArrayList<>();
            found.add(null);
        }
        boolean negate = "!=".equals(cp);
        for (Object actual : found) {
            if (test(actual) != negate) {
                return true;
            }
        }
        return false;
    }

    private boolean test(Object actual) {
        switch (cp) {
            case "=":
            case "!=":
                return same(actual, value);
            case "in":
                for (Object item : items(value)) {
                    if (same(actual, item)) {
                        return true;
                    }
                }
                return false;
            case ">":
                return compare(actual, value) > 0;
            case "<=":
                return compare(actual, value) <= 0;
            // Any other operator throws IllegalArgumentException here, including ones the
            // platform's filter accepts such as ">=", "<", "like" or "not in", so a filter that
            // works against the platform can fail in this stub.
            default:
                throw new IllegalArgumentException("operator not supported: " + cp);
        }
    }

    private static Collection<?> items(Object value) {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.stream((long[]) value).boxed().toList();
        }
        return List.of(value);
    }

    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        if (value instanceof ILocaleString) {
            return ((ILocaleString) value).getLocaleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        return value;
    }

    private static boolean same(Object actual, Object expected) {
        Object a = plain(actual);
        Object e = plain(expected);
        if (a == null || e == null) {
            return a == e || (a == null && "".equals(e)) || (e == null && "".equals(a));
        }
        if (a instanceof Number || e instanceof Number) {
            BigDecimal x = number(a);
            BigDecimal y = number(e);
            return x != null && y != null ? x.compareTo(y) == 0 : a.toString().equals(e.toString());
        }
        return a.toString().equals(e.toString());
    }

    private static int compare(Object actual, Object expected) {
        Object a = plain(actual);
        Object e = plain(expected);
        if (a == null || e == null) {
            return a == null ? (e == null ? 0 : -1) : 1;
        }
        BigDecimal x = number(a);
        BigDecimal y = number(e);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (a instanceof java.util.Date && e instanceof java.util.Date) {
            return ((java.util.Date) a).compareTo((java.util.Date) e);
        }
        return a.toString().compareTo(e.toString());
    }

    private static BigDecimal number(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        try {
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The values a dotted path reaches from an object, expanding entry and multi-reference rows. */
    public static List<Object> values(DynamicObject obj, String path, Map<String, DynamicObject> rows) {
        List<Object> out = new ArrayList<>();
        collect(obj, path, rows, out);
        return out;
    }

    private static void collect(Object current, String path, Map<String, DynamicObject> rows, List<Object> out) {
        if (current instanceof Collection) {
            for (Object row : (Collection<?>) current) {
                collect(row, path, rows, out);
            }
            return;
        }
        if (!(current instanceof DynamicObject)) {
            out.add(path.isEmpty() ? current : null);
            return;
        }
        if (path.isEmpty()) {
            out.add(current);
            return;
        }
        DynamicObject obj = (DynamicObject) current;
        if (obj.containsProperty(path)) {
            Object value = rows != null && rows.containsKey(path) ? rows.get(path) : obj.get(path);
            if (value instanceof Collection) {
                collect(value, "", rows, out);
            } else {
                out.add(value);
            }
            return;
        }
        int dot = path.indexOf('.');
        String head = dot > 0 ? path.substring(0, dot) : path;
        if (!obj.containsProperty(head)) {
            throw new IllegalArgumentException("entity " + obj.getDataEntityType().getName() + " has no property " + head);
        }
        Object value = rows != null && rows.containsKey(head) ? rows.get(head) : obj.get(head);
        collect(value, dot > 0 ? path.substring(dot + 1) : "", rows, out);
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (chain.isEmpty() ? "" : " " + chain.size() + " more");
    }
}
