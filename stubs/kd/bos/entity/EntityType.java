// Stand-in for the host platform's EntityType: an entity's name and properties, read from its metadata.
package kd.bos.entity;

import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntityType {

    private final String name;

    private final Map<String, DynamicProperty> properties;

    public EntityType(String name, Map<String, DynamicProperty> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public DynamicProperty getProperty(String name) {
        return properties.get(name);
    }
}
