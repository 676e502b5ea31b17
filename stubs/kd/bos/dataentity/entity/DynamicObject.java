/* Stand-in of the host platform: a data object of named values, read by dotted paths. */
package kd.bos.dataentity.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private DynamicObject parent;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getParent() {
        return parent;
    }

    void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /** A copy with its own entry rows, as a fresh load from the store gives. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        values.forEach((name, value) -> copy.values.put(name, copyOf(value, copy)));
        return copy;
    }

    private static Object copyOf(Object value, DynamicObject copy) {
        if (value instanceof MulBasedataDynamicObjectCollection) {
            return new MulBasedataDynamicObjectCollection((DynamicObjectCollection) value);
        }
        if (!(value instanceof DynamicObjectCollection)) {
            return value;
        }
        DynamicObjectCollection rows = (DynamicObjectCollection) value;
        DynamicObjectCollection copied = new DynamicObjectCollection(rows.getDynamicObjectType(), copy);
        rows.forEach(row -> copied.add(row.copy()));
        return copied;
    }

    /** Follows a dotted path such as "buseorg.boid"; a missing step reads as null. */
    public Object get(String path) {
        Object current = this;
        for (String step : path.split("\\.")) {
            if (current instanceof DynamicObject) {
                current = ((DynamicObject) current).getOwn(step);
            } else if (current instanceof Map) {
                current = ((Map<?, ?>) current).get(step);
            } else {
                return null;
            }
        }
        return current;
    }

    private Object getOwn(String name) {
        Object value = values.get(name);
        if (value != null || type == null) {
            return value;
        }
        DynamicObjectType entryType = type.getEntryType(name);
        char kind = ownKind(name);
        if (entryType != null) {
            value = new DynamicObjectCollection(entryType, this);
        } else if (kind == 'm') {
            value = new MulBasedataDynamicObjectCollection(new DynamicObjectCollection());
        } else if (kind == 'i') {
            return 0;
        } else {
            return null;
        }
        values.put(name, value);
        return value;
    }

    /** Integer fields hold Integer (null as 0); a multi-basedata field takes a copy of the rows. */
    @SuppressWarnings("unchecked")
    public void set(String name, Object value) {
        char kind = ownKind(name);
        if (kind == 'i') {
            value = value == null ? 0 : ((Number) value).intValue();
        } else if (kind == 'm' && value instanceof Collection) {
            value = new MulBasedataDynamicObjectCollection((Collection<DynamicObject>) value);
        }
        values.put(name, value);
    }

    /** The kind of a field of this object's own type; 's' for any other name. */
    private char ownKind(String name) {
        DynamicProperty property = type == null ? null : type.findProperty(name);
        return property == null || property.getParent() != type ? 's' : property.getKind();
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null || value.toString().isEmpty() ? 0L : Long.parseLong(value.toString());
    }

    public int getInt(String path) {
        return (int) getLong(path);
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        return (DynamicObjectCollection) get(path);
    }

    public ILocaleString getLocaleString(String path) {
        Object value = get(path);
        return value instanceof String ? ILocaleString.of((String) value, (String) value) : (ILocaleString) value;
    }
}
