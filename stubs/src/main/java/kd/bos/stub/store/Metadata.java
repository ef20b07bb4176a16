// Part of the host platform stand-in: reads the entity metadata files (project and platform entities) into entity types.
package kd.bos.stub.store;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty.Kind;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.PKFieldProp;

/**
 * Format: {@code entity <name> [table=<t>] [like=<entity>]}, then fields indented by two spaces
 * ({@code <field> <type> [<entity>] [col=<column>]}), entry fields by four; {@code form <id> entity=<e>} with
 * {@code <controlKey> <ControlClass>} lines. Blocks with the same name merge.
 */
public final class Metadata {

    private static final String[] FILES = {"metadata/hcss.entities", "metadata/platform.entities"};

    private static Map<String, Spec> specs;
    private static Map<String, Map<String, String>> forms;
    private static final Map<String, MainEntityType> TYPES = new LinkedHashMap<>();

    private Metadata() {
    }

    /** One entity, entry or field line of a metadata file. */
    private static final class Spec {
        String name;
        String type;
        String ref;
        String col;
        String table;
        String like;
        final List<Spec> children = new ArrayList<>();

        Spec child(String childName) {
            for (Spec child : children) {
                if (child.name.equals(childName)) {
                    return child;
                }
            }
            return null;
        }
    }

    /** The declared entity's type, or null when no metadata file declares it. */
    public static synchronized MainEntityType entity(String name) {
        load();
        MainEntityType type = TYPES.get(name);
        if (type == null && specs.containsKey(name)) {
            type = build(specs.get(name));
        }
        return type;
    }

    /** The type of a referenced entity; an undeclared one has only its id. */
    public static synchronized MainEntityType refType(String name) {
        MainEntityType type = entity(name);
        if (type == null) {
            type = new BillEntityType(name, "t_" + name);
            type.getProperties().add(new PKFieldProp("id", "fid"));
            TYPES.put(name, type);
        }
        return type;
    }

    /** Control keys declared with a form, key to simple class name. */
    public static synchronized Map<String, String> formControls(String formId) {
        load();
        return forms.getOrDefault(formId, Collections.emptyMap());
    }

    private static MainEntityType build(Spec spec) {
        MainEntityType type = new BillEntityType(spec.name, spec.table != null ? spec.table : "t_" + spec.name);
        TYPES.put(spec.name, type);
        List<Spec> fields = new ArrayList<>(spec.children);
        if (spec.like != null) {
            for (Spec field : specs.get(spec.like).children) {
                if (spec.child(field.name) == null) {
                    fields.add(field);
                }
            }
        }
        type.getProperties().add(new PKFieldProp("id", "fid"));
        for (Spec field : fields) {
            add(type, field);
        }
        return type;
    }

    /** Adds a field's property, and beside a reference its id property. */
    private static void add(DynamicObjectType type, Spec field) {
        DynamicProperty property = property(field, type.getTable());
        type.getProperties().add(property);
        if (property instanceof BasedataProp) {
            type.getProperties().add(new PKFieldProp(field.name));
        }
    }

    private static DynamicProperty property(Spec field, String table) {
        Kind kind = Kind.valueOf(field.type.toUpperCase());
        if (kind == Kind.REF) {
            return new BasedataProp(field.name, kind, field.col != null ? field.col : "f" + field.name + "id", field.ref);
        }
        DynamicProperty property = new DynamicProperty(field.name, kind, field.col != null ? field.col : "f" + field.name,
            field.ref);
        if (kind == Kind.ENTRY) {
            DynamicObjectType rowType = new DynamicObjectType(field.name,
                field.table != null ? field.table : table + "_" + field.name);
            rowType.getProperties().add(new PKFieldProp("id", "fentryid"));
            rowType.getProperties().add(new DynamicProperty("seq", Kind.INT, "fseq", null));
            for (Spec child : field.children) {
                add(rowType, child);
            }
            property.setItemType(rowType);
        } else if (kind == Kind.MREF) {
            DynamicObjectType rowType = new DynamicObjectType(field.name, table + "_" + field.name);
            rowType.getProperties().add(new PKFieldProp("id", "fpkid"));
            rowType.getProperties().add(new BasedataProp("fbasedataid", Kind.REF, "fbasedataid", field.ref));
            property.setItemType(rowType);
        }
        return property;
    }

    private static void load() {
        if (specs != null) {
            return;
        }
        specs = new LinkedHashMap<>();
        forms = new LinkedHashMap<>();
        try {
            for (String file : FILES) {
                Enumeration<URL> urls = Metadata.class.getClassLoader().getResources(file);
                while (urls.hasMoreElements()) {
                    try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                        parse(reader);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void parse(BufferedReader reader) throws IOException {
        Spec entity = null;
        Spec entry = null;
        Map<String, String> form = null;
        String line;
        while ((line = reader.readLine()) != null) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            int indent = line.indexOf(text.charAt(0));
            String[] words = text.split("\\s+");
            if (indent == 0) {
                entity = null;
                entry = null;
                form = null;
                if ("form".equals(words[0])) {
                    form = forms.computeIfAbsent(words[1], k -> new LinkedHashMap<>());
                } else {
                    entity = specs.computeIfAbsent(words[1], k -> new Spec());
                    entity.name = words[1];
                    options(entity, words, 2);
                }
            } else if (form != null) {
                form.put(words[0], words[1]);
            } else {
                Spec parent = indent >= 4 && entry != null ? entry : entity;
                Spec field = parent.child(words[0]);
                if (field == null) {
                    field = new Spec();
                    field.name = words[0];
                    field.type = words[1];
                    parent.children.add(field);
                }
                int next = 2;
                if (("ref".equals(field.type) || "mref".equals(field.type)) && words.length > 2) {
                    field.ref = words[2];
                    next = 3;
                }
                options(field, words, next);
                if (parent == entity) {
                    entry = "entry".equals(field.type) ? field : null;
                }
            }
        }
    }

    private static void options(Spec spec, String[] words, int from) {
        for (int i = from; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            if ("table".equals(pair[0])) {
                spec.table = pair[1];
            } else if ("like".equals(pair[0])) {
                spec.like = pair[1];
            } else if ("col".equals(pair[0])) {
                spec.col = pair[1];
            }
        }
    }
}
