// Stand-in for the host platform's MainEntityType: an entity with its entries.
package kd.bos.entity;

import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType extends EntityType {

    private final Map<String, EntityType> allEntities;

    public MainEntityType(String name, Map<String, DynamicProperty> properties, Map<String, EntityType> allEntities) {
        super(name, properties);
        this.allEntities = allEntities;
    }

    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }
}
