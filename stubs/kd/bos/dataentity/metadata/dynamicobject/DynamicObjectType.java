/* Stand-in of the host platform: an entity or entry type, its fields and its child entries. */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObjectType {
    private final String name;
    private final DynamicObjectType parent;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();
    private final Map<String, DynamicObjectType> entries = new LinkedHashMap<>();

    public DynamicObjectType(String name, DynamicObjectType parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null) {
            parent.entries.put(name, this);
        }
    }

    public String getName() {
        return name;
    }

    public DynamicObjectType getParent() {
        return parent;
    }

    public void addProperty(String fieldName, char kind, String baseEntity) {
        properties.put(fieldName, new DynamicProperty(fieldName, kind, baseEntity, this));
    }

    public DynamicObjectType getEntryType(String entryName) {
        return entries.get(entryName);
    }

    /** The field of this type or of any entry below it. */
    public DynamicProperty findProperty(String fieldName) {
        DynamicProperty property = properties.get(fieldName);
        for (Iterator<DynamicObjectType> it = entries.values().iterator(); property == null && it.hasNext(); ) {
            property = it.next().findProperty(fieldName);
        }
        return property;
    }

    /** This type or the entry type of that name below it. */
    public DynamicObjectType findType(String typeName) {
        DynamicObjectType type = name.equals(typeName) ? this : null;
        for (Iterator<DynamicObjectType> it = entries.values().iterator(); type == null && it.hasNext(); ) {
            type = it.next().findType(typeName);
        }
        return type;
    }
}
