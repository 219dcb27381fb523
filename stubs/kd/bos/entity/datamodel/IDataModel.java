// Stand-in for the host platform's IDataModel: the values of a page's fields.
package kd.bos.entity.datamodel;

public interface IDataModel {
    void setValue(String name, Object value);

    Object getValue(String name);
}
