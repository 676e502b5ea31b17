/* Stand-in of the host platform: the form's data model as plug-ins see it. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {
    DynamicObject getDataEntity();

    Object getValue(String name);

    void setValue(String name, Object value);

    void setValue(String name, Object value, int row);

    void setValue(String name, Object value, int row, int parentRow);

    DynamicObjectCollection getEntryEntity(String entryName);

    DynamicObject getEntryRowEntity(String entryName, int row);

    int getEntryCurrentRowIndex(String entryName);

    void deleteEntryData(String entryName);

    void updateEntryCache(DynamicObjectCollection rows);

    void beginInit();

    void endInit();

    void setDataChanged(boolean changed);
}
