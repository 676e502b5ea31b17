/*
 * Stand-in of the host platform: the form's data model, built from the form's metadata. Like the
 * host, setValue outside beginInit/endInit tells the plug-in through propertyChanged, and a new
 * entry row through afterAddRow. Sub-entries are read under the current row of their parent entry.
 */
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AbstractFormDataModel implements IDataModel {
    private final DynamicObjectType type;
    private final AbstractFormPlugin plugin;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private DynamicObject dataEntity;
    private int initLevel;
    private boolean dataChanged;

    public AbstractFormDataModel(String formId, AbstractFormPlugin plugin) {
        this.type = EntityMetadataCache.getDataEntityType(formId);
        this.plugin = plugin;
        this.dataEntity = new DynamicObject(type);
    }

    public void load(DynamicObject stored) {
        dataEntity = stored;
    }

    public DynamicProperty getProperty(String name) {
        return type.findProperty(name);
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public Object getValue(String name) {
        return target(property(name).getParent(), -1, -1).get(name);
    }

    public void setValue(String name, Object value) {
        setValue(name, value, -1, -1);
    }

    public void setValue(String name, Object value, int row) {
        setValue(name, value, row, -1);
    }

    /** A basedata field given an id loads that record; a multi-basedata field takes ids or rows. */
    public void setValue(String name, Object value, int row, int parentRow) {
        DynamicProperty property = property(name);
        DynamicObjectType entryType = property.getParent();
        DynamicObject target = target(entryType, row, parentRow);
        Object oldValue = target.get(name);
        if (oldValue instanceof MulBasedataDynamicObjectCollection) {
            oldValue = new MulBasedataDynamicObjectCollection((DynamicObjectCollection) oldValue);
        }
        if (property.getKind() == 'b' && (value instanceof Number || value instanceof String)) {
            value = new HRBaseServiceHelper(property.getBaseEntity()).loadSingle(value);
        } else if (property.getKind() == 'm' && value instanceof Object[]) {
            HRBaseServiceHelper store = new HRBaseServiceHelper(property.getBaseEntity());
            List<DynamicObject> rows = new ArrayList<>();
            for (Object id : (Object[]) value) {
                DynamicObject mulRow = new DynamicObject(null);
                mulRow.set("fbasedataid", store.loadSingle(id));
                rows.add(mulRow);
            }
            value = rows;
        }
        target.set(name, value);
        if (initLevel == 0) {
            dataChanged = true;
            boolean header = entryType.getParent() == null;
            boolean sub = !header && entryType.getParent().getParent() != null;
            int rowIndex = header ? -1 : getEntry(entryType, parentRow).indexOf(target);
            int parentIndex = sub ? currentOrGiven(entryType.getParent(), parentRow) : -1;
            plugin.propertyChanged(new PropertyChangedArgs(property,
                new ChangeData[]{new ChangeData(target, rowIndex, parentIndex, oldValue, target.get(name))}));
        }
    }

    private DynamicProperty property(String name) {
        DynamicProperty property = type.findProperty(name);
        if (property == null) {
            throw new IllegalArgumentException("No field " + name + " on " + type.getName());
        }
        return property;
    }

    private DynamicObject target(DynamicObjectType entryType, int row, int parentRow) {
        if (entryType.getParent() == null) {
            return dataEntity;
        }
        return getEntry(entryType, parentRow).get(currentOrGiven(entryType, row));
    }

    private int currentOrGiven(DynamicObjectType entryType, int row) {
        return row < 0 ? getEntryCurrentRowIndex(entryType.getName()) : row;
    }

    private DynamicObjectCollection getEntry(DynamicObjectType entryType, int parentRow) {
        DynamicObjectType parentType = entryType.getParent();
        if (parentType.getParent() == null) {
            return dataEntity.getDynamicObjectCollection(entryType.getName());
        }
        int parentIndex = currentOrGiven(parentType, parentRow);
        if (parentIndex < 0) {
            return new DynamicObjectCollection(entryType, null);
        }
        return getEntry(parentType, -1).get(parentIndex).getDynamicObjectCollection(entryType.getName());
    }

    private DynamicObjectType entryType(String entryName) {
        DynamicObjectType entryType = type.findType(entryName);
        if (entryType == null || entryType == type) {
            throw new IllegalArgumentException("No entry " + entryName + " on " + type.getName());
        }
        return entryType;
    }

    public DynamicObjectCollection getEntryEntity(String entryName) {
        return getEntry(entryType(entryName), -1);
    }

    public DynamicObject getEntryRowEntity(String entryName, int row) {
        return getEntryEntity(entryName).get(row);
    }

    /** The row set by the grid, else the first row; -1 for an empty entry. */
    public int getEntryCurrentRowIndex(String entryName) {
        int size = getEntry(entryType(entryName), -1).size();
        int row = currentRows.getOrDefault(entryName, 0);
        return row < size ? row : size - 1;
    }

    public void setEntryCurrentRowIndex(String entryName, int row) {
        currentRows.put(entryName, row);
    }

    public int createNewEntryRow(String entryName) {
        DynamicObjectType entryType = entryType(entryName);
        DynamicObjectCollection rows = getEntry(entryType, -1);
        DynamicObject row = new DynamicObject(entryType);
        rows.add(row);
        int index = rows.size() - 1;
        currentRows.put(entryName, index);
        dataChanged = true;
        plugin.afterAddRow(new AfterAddRowEventArgs(entryType, new RowDataEntity[]{new RowDataEntity(index)}));
        return index;
    }

    public void deleteEntryData(String entryName) {
        getEntryEntity(entryName).clear();
        dataChanged = true;
    }

    public void deleteEntryRows(String entryName, int[] rows) {
        DynamicObjectCollection entry = getEntryEntity(entryName);
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            entry.remove(sorted[i]);
        }
        dataChanged = true;
    }

    /** The stand-in keeps no client-side copy of the rows, so there is nothing to refresh. */
    public void updateEntryCache(DynamicObjectCollection rows) {
    }

    public void beginInit() {
        initLevel++;
    }

    public void endInit() {
        initLevel--;
    }

    public boolean getDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }
}
