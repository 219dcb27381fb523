// Stand-in for the host platform's DynamicProperty: a property of an entity type.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
}
