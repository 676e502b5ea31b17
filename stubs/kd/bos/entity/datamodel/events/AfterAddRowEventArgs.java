/* Stand-in of the host platform: new rows of an entry, told to the plug-in. */
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.RowDataEntity;

public class AfterAddRowEventArgs {
    private final DynamicObjectType entryProp;
    private final RowDataEntity[] rowDataEntities;

    public AfterAddRowEventArgs(DynamicObjectType entryProp, RowDataEntity[] rowDataEntities) {
        this.entryProp = entryProp;
        this.rowDataEntities = rowDataEntities;
    }

    public DynamicObjectType getEntryProp() {
        return entryProp;
    }

    public RowDataEntity[] getRowDataEntities() {
        return rowDataEntities;
    }
}
