/* Stand-in of the host platform: a field of an entity or entry. */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
    /** Kinds: 'i' integer, 'b' basedata, 'm' multi basedata, 'f' flex, 's' text or combo. */
    private final String name;
    private final char kind;
    private final String baseEntity;
    private final DynamicObjectType parent;

    public DynamicProperty(String name, char kind, String baseEntity, DynamicObjectType parent) {
        this.name = name;
        this.kind = kind;
        this.baseEntity = baseEntity;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public char getKind() {
        return kind;
    }

    public String getBaseEntity() {
        return baseEntity;
    }

    public DynamicObjectType getParent() {
        return parent;
    }
}
