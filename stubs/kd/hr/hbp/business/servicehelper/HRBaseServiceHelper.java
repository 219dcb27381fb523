// Stand-in for the host platform's HRBaseServiceHelper: each entity's rows are kept in memory.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * Rows live in static in-process maps rather than the platform's database. Loads return the stored
 * objects themselves, so an edit to a loaded row shows in the table without a save.
 */
public class HRBaseServiceHelper {

    private static final Map<String, Map<Object, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(MetadataServiceHelper.getDataEntityType(entityName));
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return table().values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .toArray(DynamicObject[]::new);
    }

    /**
     * Stores the row, giving it an id first if it has none.
     */
    public Object saveOne(DynamicObject row) {
        if (row.getLong("id") == 0L) {
            row.set("id", ID.genLongId());
        }
        table().put(row.get("id"), row);
        return row.get("id");
    }

    private Map<Object, DynamicObject> table() {
        return TABLES.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }
}
