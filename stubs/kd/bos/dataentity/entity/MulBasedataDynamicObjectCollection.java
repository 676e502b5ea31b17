/* Stand-in of the host platform: the value of a multi-basedata field, rows holding "fbasedataid". */
package kd.bos.dataentity.entity;

import java.util.Collection;

public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {
    public MulBasedataDynamicObjectCollection(Collection<DynamicObject> rows) {
        addAll(rows);
    }
}
