/* Stand-in of the host platform: the record store, in memory, per entity number. */
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private Map<Long, DynamicObject> records() {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    /** Stores the record under its "id"; this is how a run seeds data. */
    public DynamicObject saveOne(DynamicObject record) {
        // The caller's own object is stored and later handed back by every load, so changes made
        // to it show without saving again, unlike the platform's helper, which writes to and reads
        // from the database.
        records().put(record.getLong("id"), record);
        return record;
    }

    public DynamicObject loadSingle(Object id) {
        return records().get(Long.valueOf(id.toString()));
    }

    public boolean isExists(Object id) {
        return records().containsKey(Long.valueOf(id.toString()));
    }

    /** The records that every filter keeps, in the order they were stored. */
    public DynamicObject[] loadDynamicObjectArray(QFilter... filters) {
        return records().values().stream().filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
            .toArray(DynamicObject[]::new);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        DynamicObject[] records = loadDynamicObjectArray(filter);
        return records.length == 0 ? null : records[0];
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public DynamicObject generateEmptyEntryDynamicObject(String entryName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName).findType(entryName));
    }

    public static void clear() {
        STORE.clear();
    }
}
